package com.obnerex.community.permissions

interface PermissionManager {

    /** All the available permission checks */
    enum class Permission(internal val key: String) {
        /**
         * The key is both the field selected in the SOQL query and the field read back from the
         * record.
         */
        SandboxTestingInCommunityApp("PermissionsSandboxTestingInCommunityApp")
    }

    sealed class Status {
        object NotLoggedIn : Status()
        object Allowed : Status()
        object NotAllowed : Status()
        /**
         * This also covers non-success HTTP responses, wrapped as IOException.
         */
        class ParseError(val error: Throwable) : Status()
    }

    /** Check if a given [permission] is active on the user's org */
    suspend fun checkPermission(permission: Permission): Status
}
