package com.obnerex.community.safeguard

class Recovery<T>(
    private val startTimeMs: Long,
    private val work: W,
    private val attempt: suspend () -> T,
    private val resultListener: SafeguardResultListener
) {
    /**
     * Runs attempt once. If it throws, cause gets that exception. If cause also throws, it is
     * wrapped, reported, then rethrown.
     */
    suspend fun recover(cause: suspend (Throwable) -> T): T {
        return try {
            attempt().also { resultListener.onResult(SafeguardResult.AttemptOk(startTimeMs, work)) }
        } catch (attemptException: Throwable) {
            try {
                cause(attemptException).also { resultListener.onResult(SafeguardResult.RecoverOk(startTimeMs, work, attemptException)) }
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
