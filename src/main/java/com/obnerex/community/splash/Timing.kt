/*
 * Holds millisecond delays for moving between splash stages.
 */
package com.obnerex.community.splash

/**
 * Only the first three delays are required; each wait field defaults to Long.MAX_VALUE when
 * omitted.
 */
data class Timing(
    val delayUntilStillLoadingMs: Long,
    val delayUntilLastTryLoadingMs: Long,
    val delayUntilLoadingTimedOutMs: Long,
    val waitForSurfaceApiMs: Long = Long.MAX_VALUE,
    val waitForWebkitVersionMs: Long = Long.MAX_VALUE,
    val waitForJavaScriptCallbackMs: Long = Long.MAX_VALUE
)
