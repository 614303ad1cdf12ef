package com.obnerex.community.safeguard

import android.os.SystemClock

class Safeguard(private val resultListener: SafeguardResultListener) {
    operator fun <T> invoke(work: W, attempt: suspend () -> T): Recovery<T> {
        // Start time is stamped here, with the monotonic clock, not when recover runs.
        return Recovery(SystemClock.elapsedRealtime(), work, attempt, resultListener)
    }
}
