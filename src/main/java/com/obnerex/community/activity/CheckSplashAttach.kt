package com.obnerex.community.activity

import com.obnerex.community.splash.SplashManager
import com.obnerex.community.splash.finishOnInvalidWebkit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * In the caller's scope, finishes the splash at once when the WebView is too old.
 */
internal fun CoroutineScope.checkSplashAttach(activity: CommunitiesWebviewActivity, splashManager: SplashManager) =
    activity.launchWebkitCheck(splashManager, this)

private fun CommunitiesWebviewActivity.launchWebkitCheck(
    splashManager: SplashManager,
    scope: CoroutineScope
): Job {
    // The returned Job lets the caller cancel the webkit check before it finishes the splash.
    return scope.launch {
        splashManager.finishOnInvalidWebkit(webkitManager)
    }
}
