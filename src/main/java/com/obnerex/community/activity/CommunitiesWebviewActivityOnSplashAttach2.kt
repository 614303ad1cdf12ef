package com.obnerex.community.activity

import com.obnerex.community.splash.SplashManager
import com.obnerex.community.splash.finishOnCommunityLoad
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Step 3 of onSplashAttach: in the caller's scope, finishes the splash once the community has
 * loaded.
 */
internal fun CoroutineScope.finishSplashAttach(activity: CommunitiesWebviewActivity, splashManager: SplashManager) =
    activity.onSplashAttach2(splashManager, this)

private fun CommunitiesWebviewActivity.onSplashAttach2(
    splashManager: SplashManager,
    scope: CoroutineScope
): Job {
    return scope.launch {
        splashManager.finishOnCommunityLoad(ailtnJsInterface)
        // Runs only after finishOnCommunityLoad returns, turning any recorded error into success
        // once the community loaded.
        uxCheckManager.replaceErrorWithSuccess()
    }
}
