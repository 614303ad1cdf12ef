package com.obnerex.community.ailtn

/**
 * The wall clock, behind a class so it can be replaced in tests.
 */
class AndroidTime {
    /**
     * Milliseconds since 1970-01-01 UTC.
     */
    fun timeIntervalSince1970(): Long = System.currentTimeMillis()
}
