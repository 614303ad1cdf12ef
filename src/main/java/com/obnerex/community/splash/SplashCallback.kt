/*
 * Contract for a splash host: a deferred SplashManager, suspend hooks for attach and retry, and a
 * finish hook taking a UxCheck.
 */
package com.obnerex.community.splash

import com.obnerex.community.errorcheck.UxCheck

import kotlinx.coroutines.CompletableDeferred

interface SplashCallback {

    var splashManager: CompletableDeferred<SplashManager>

    suspend fun onSplashAttach(splashManager: SplashManager)

    suspend fun onSplashShouldRetry()

    fun onFinishWithCheck(uxCheck: UxCheck)

}
