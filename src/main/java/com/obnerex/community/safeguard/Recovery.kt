package com.obnerex.community.safeguard

class Recovery<T>(
    private val startTimeMs: Long,
    private val work: W,
    private val attempt: suspend () -> T,
    private val resultListener: SafeguardResultListener
) {
    /**
     * Runs attempt once. If it throws, fallback gets that exception. If fallback also throws, it is
     * wrapped, reported, then rethrown.
     */
    suspend fun recover(fallback: suspend (Throwable) -> T): T {
        return try {
            attempt().also { resultListener.onResult(SafeguardResult.AttemptOk(startTimeMs, work)) }
        } catch (attemptException: Throwable) {
            try {
                fallback(attemptException).also { resultListener.onResult(SafeguardResult.RecoverOk(startTimeMs, work, attemptException)) }
            } catch (recoverException: Throwable) {
                SafeguardException(work, recoverException).also {
                    resultListener.onResult(SafeguardResult.RecoverFailed(startTimeMs, work, it))
                }.let {
                    throw it
                }
            }
        }
    }
}
