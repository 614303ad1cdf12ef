package com.obnerex.community.safeguard

class Safeguard(private val resultListener: SafeguardResultListener) {
    operator fun <T> invoke(work: W, attempt: suspend () -> T): Recovery<T> {
        // Start time is stamped here, with the wall clock, not when recover runs.
        return Recovery(System.currentTimeMillis(), work, attempt, resultListener)
    }
}
