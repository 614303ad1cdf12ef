package com.obnerex.community.splash

import kotlinx.coroutines.CompletableDeferred

/**
 * A presenter of splash.
 */
interface SplashPresenter {
    /**
     * Called when the splash screen progresses to a new [SplashStage.Progress].
     */
    suspend fun onProgress(progress: SplashStage.Progress)

    /**
     * Called when the splash screen finishes.
     *
     * To cause the splash screen to retry, complete of [shouldRetry] with `true`. Otherwise, complete the
     * screen by completing with `false`.
     */
    suspend fun onFinish(finish: SplashStage.Finish, shouldRetry: CompletableDeferred<Boolean>)

    /**
     * Called when the splash screen has set up to retry.
     */
    suspend fun onShouldRetry()
}
