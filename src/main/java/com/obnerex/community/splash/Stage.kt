package com.obnerex.community.splash

/**
 * Represents the state of the app as it's going through initialization.
 * Note that these do not always progress in the order that they're declared.
 */
sealed class Stage {

    // ====================================================================
    // Expected stages

    /**
     * App initialized and splash screen started
     */
    object Start : Stage()
    /**
     * Splash screen is visible and still loading
     */
    object Loading: Stage()

    /**
     * Loading for some time so provide some more details to the user
     */
    object StillLoading: Stage()

    /**
     * Loading has been going on for some really time so update message again
     */
    object LastTryLoading: Stage()

    // ====================================================================
    // Error stages

    /**
     * Initialization failed
     */
    sealed class Error: Stage() {
        /**
         * Loading has gone on so long that we've failed
         */
        object LoadingTimedOut: Error()
        /**
         * The community is not accessible because the Surface API is disabled or unavailable
         */
        object SurfaceApiDisabled: Error()

        /**
         * The network is unavailable
         */
        object NetworkConnectivityLost: Error()

        /** The webkit version is too old */
        data class WebkitVersionTooLow(val version: Int?): Error()
    }

    /**
     * Sealed like Error, so a when over Stage must name this case or add an else branch. Sitting
     * outside Error keeps it apart from the failure outcomes, since these stages may arrive out of
     * declared order.
     */
    sealed class Success: Stage() {
        object JavaScriptCallbackInvoked: Success()
    }
}
