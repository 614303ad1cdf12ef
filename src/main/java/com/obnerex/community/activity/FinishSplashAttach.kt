/*
 * Launches a coroutine in the caller's scope that waits for splashManager.finishOnCommunityLoad
 * with the activity's ailtnJsInterface, then calls replaceErrorWithSuccess. The returned Job lets
 * the caller cancel it.
 */
package com.obnerex.community.activity

import com.obnerex.community.splash.SplashManager
import com.obnerex.community.splash.finishOnCommunityLoad
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * In the caller's scope, finishes the splash once the community has loaded.
 */
internal fun CoroutineScope.finishSplashAttach(activity: CommunitiesWebviewActivity, splashManager: SplashManager) =
    activity.launchFinishOnCommunityLoad(splashManager, this)

private fun CommunitiesWebviewActivity.launchFinishOnCommunityLoad(
    splashManager: SplashManager,
    scope: CoroutineScope
): Job {
    return scope.launch {
        splashManager.finishOnCommunityLoad(ailtnJsInterface)
        // Runs only after finishOnCommunityLoad has returned normally.
        uxCheckManager.replaceErrorWithSuccess()
    }
}
