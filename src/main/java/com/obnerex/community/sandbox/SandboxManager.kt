/*
 * Tracks whether the signed-in user may switch to a sandbox server and shows or hides the sandbox
 * UI to match. A persisted Sandbox record in an ObjectBox-backed Stash holds the last Status.
 * onLoggedIn sets that Status from a permission check. onResume and disableSandboxUntilNextLogin
 * read or change it. switchToSandbox logs out and starts a new user session. On builds where the
 * sandbox is disabled, every entry point hides the UI and never reads the permission.
 */
package com.obnerex.community.sandbox

import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.buildTypeX
import com.meltafen.facades.build.BuildManager
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.marker.markWarn
import com.obnerex.community.marker.setErrorReason
import com.obnerex.community.permissions.PermissionManager
import com.obnerex.community.sdk.CommunitySDKManager
import com.obnerex.community.sdk.isAuthenticated
import com.obnerex.community.stash.Stash
import io.objectbox.BoxStore

/**
 * Marker calls such as mark, markError and markWarn are delegated to the injected markerScope.
 */
class SandboxManager(
    boxStore: BoxStore,
    private val sdkManager: CommunitySDKManager,
    buildManager: BuildManager,
    private val sandboxPresenter: SandboxPresenter,
    private val permissionManager: PermissionManager,
    markerScope: MarkerScope<GlobalMarker>
) : MarkerScope<GlobalMarker> by markerScope {

    companion object {
        /**
         * onLoggedIn checks only this permission.
         */
        internal val PERMISSION = PermissionManager.Permission.SandboxTestingInCommunityApp
    }

    private val stash: Stash<Sandbox>
    /**
     * Set once at construction and never re-evaluated, so a change to the build facade is not seen
     * later.
     */
    private val isEnabledForThisBuild: Boolean

    init {
        val box = boxStore.boxFor(Sandbox::class.java)
        // This record starts with Status.Unknown and is passed to Stash together with its box.
        val sandbox = Sandbox(Status.Unknown)
        stash = Stash(boxStore, box, sandbox)

        val buildTypeX = buildManager.facade.buildTypeX
        // Enabled only for a Publisher build type that also has a non-null sandboxServer.
        isEnabledForThisBuild =
            buildTypeX is BuildTypeX.Publisher && buildTypeX.sandboxServer != null
    }

    /**
     * Reads the cached record without suspending, while onResume reads through the suspending
     * stash.get().
     */
    val status: Status
        get() = stash.cached.lastStatus

    fun isAllowed(): Boolean {
        return stash.cached.lastStatus == Status.Allowed
    }

    suspend fun onLoggedIn(isOnSandbox: Boolean) {
        if (isEnabledForThisBuild) {
            stash.update {
                // The permission check runs inside the update block, so its result and the new
                // lastStatus are written in the same update.
                val status = permissionManager.checkPermission(PERMISSION)
                when (status) {
                    PermissionManager.Status.Allowed -> {
                        lastStatus = Status.Allowed
                        // The UI is offered only when not already on the sandbox. With isOnSandbox
                        // = true this calls toggleUi(false) even though the status is Allowed.
                        sandboxPresenter.toggleUi(!isOnSandbox)
                        mark(GlobalMarker.SandboxPermissionGranted)
                    }
                    PermissionManager.Status.NotAllowed -> {
                        lastStatus = Status.NotAllowed
                        sandboxPresenter.toggleUi(false)
                        markError(GlobalMarker.SandboxPermissionGranted)
                    }
                    is PermissionManager.Status.ParseError -> {
                        sandboxPresenter.toggleUi(false)
                        lastStatus = Status.Unknown
                        markError(GlobalMarker.SandboxPermissionGranted) {
                            setErrorReason(status.error)
                        }
                    }
                    // NotLoggedIn leaves lastStatus, the UI and the markers untouched.
                    PermissionManager.Status.NotLoggedIn -> {}
                }
            }
        } else {
            stash.update {
                // The status is recorded as DisabledForThisBuild, and the warning marker carries
                // that status name as its reason.
                lastStatus = Status.DisabledForThisBuild
            }
            markWarn(GlobalMarker.SandboxPermissionGranted) {
                setErrorReason(Status.DisabledForThisBuild.name)
            }
            sandboxPresenter.toggleUi(false)
        }
    }

    suspend fun onResume(isOnSandbox: Boolean) {
        if (!isEnabledForThisBuild) {
            sandboxPresenter.toggleUi(false)
            return
        }
        // Every status other than Allowed hides the UI, including DoNotNotifyUntilNextLogin and
        // WaitingForLogin.
        when (stash.get().lastStatus) {
            Status.Allowed -> {
                sandboxPresenter.toggleUi(!isOnSandbox)
            }
            else -> {
                sandboxPresenter.toggleUi(false)
            }
        }
    }

    suspend fun disableSandboxUntilNextLogin() {
        // On disabled builds the stored status is left as is, but the UI is still hidden below.
        if (isEnabledForThisBuild) {
            stash.update {
                lastStatus = Status.DoNotNotifyUntilNextLogin
            }
        }
        sandboxPresenter.toggleUi(false)
    }

    suspend fun switchToSandbox() {
        if (!isEnabledForThisBuild) {
            return
        }
        stash.update {
            // The status is stored before the logout and user switch. The next onLoggedIn then
            // replaces it with the permission result, unless the result is NotLoggedIn.
            lastStatus = Status.WaitingForLogin
        }
        if (sdkManager.userAccountManager.isAuthenticated()) {
            sdkManager.logout(null, false)
        }
        sdkManager.userAccountManager.switchToNewUser()
    }

    /**
     * Each status carries a fixed numeric id from 0 to 5.
     */
    enum class Status(internal val id: Int) {
        /**
         * It is not known whether the sandbox is available.
         */
        Unknown(0),
        /**
         * Sandbox not available for this build in general.
         */
        DisabledForThisBuild(1),
        /**
         * Sandbox is not logged in, but we are going to do it with Switch user account session.
         */
        WaitingForLogin(2),
        /**
         * User has the sandbox testing permission.
         */
        Allowed(3),
        /**
         * User does not have the sandbox testing permission.
         */
        NotAllowed(4),
        /**
         * Until next login the sandbox UI stays hidden.
         */
        DoNotNotifyUntilNextLogin(5)
    }
}
