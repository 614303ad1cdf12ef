package com.obnerex.community.activity

import com.obnerex.community.splash.SplashManager
import com.obnerex.community.splash.finishOnInvalidWebkit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private fun CommunitiesWebviewActivity.onSplashAttach3(
    splashManager: SplashManager,
    scope: CoroutineScope
): Job {
    // The returned Job lets the caller cancel the webkit check before it finishes the splash.
    return scope.launch {
        splashManager.finishOnInvalidWebkit(webkitManager)
    }
}
