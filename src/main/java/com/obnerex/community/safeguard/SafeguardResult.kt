/*
 * The three outcomes a Recovery reports, each with its start time and W.
 */
package com.obnerex.community.safeguard

sealed class SafeguardResult(val startTimeMs: Long, val work: W) {
    class AttemptOk(startTimeMs: Long, work: W) : SafeguardResult(startTimeMs, work)
    class RecoverOk(startTimeMs: Long, work: W, val cause: Throwable) : SafeguardResult(startTimeMs, work)
    /**
     * Here, cause is the wrapping SafeguardException, not the fallback's own exception.
     */
    class RecoverFailed(startTimeMs: Long, work: W, val cause: Throwable) : SafeguardResult(startTimeMs, work)
}
