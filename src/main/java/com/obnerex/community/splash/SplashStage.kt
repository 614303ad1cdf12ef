package com.obnerex.community.splash

import com.obnerex.community.webview.WebkitManager

/**
 * Progress stages keep the splash screen up and only change its message; any Finish stage ends it.
 * Being sealed, a when over SplashStage covers every case without an else branch.
 */
sealed class SplashStage {

    /**
     * Tracks the progress of the splash screen
     */
    sealed class Progress : SplashStage() {
        /**
         * Splash screen is visible and still loading
         */
        object Loading : Progress()

        /**
         * Loading for some time so provide some more details to the user
         */
        object FirstStillLoading : Progress()

        /**
         * Loading has been going on for some really time so update message again
         */
        object SecondStillLoading : Progress()
    }

    /**
     * Represents a final stage of the splash screen and will immediately cause
     * the activity to finish
     */
    sealed class Finish : SplashStage() {
        /**
         * App finished processing and there are no results but
         * the timer has completed
         */
        object TimerComplete : Finish()

        /**
         * Declares the community has loaded successfully
         */
        object CommunityLoaded : Finish()

        /**
         * We cannot load the community because the webview has an invalid webkit version.
         */
        data class InvalidWebkit(val version: Int) : Finish()

        /**
         * Declares that loading the community timed out
         */
        object CommunityLoadTimedOut : Finish()

        /**
         * Communicates that there was a network error loading the community
         */
        data class NetworkError(val errorCode: String, val description: String? = null) : Finish()

    }
}

/**
 * Creates a [SplashStage.Finish.InvalidWebkit] object from a [WebkitManager.Version.Invalid].
 */
internal fun WebkitManager.Version.Invalid.toFinish() : SplashStage.Finish.InvalidWebkit {
    // Only the numeric version is carried over, so the finish stage reports the same number the
    // webkit check rejected.
    return SplashStage.Finish.InvalidWebkit(this.value)
}
