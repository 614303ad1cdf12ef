package com.obnerex.community.drawer

/**
 * Codes run 1, 2, … Int.MAX_VALUE, then restart at 1.
 */
internal object RequestCodes {
    private var current = 0

    // Wraps around before overflowing so request codes stay positive
    val next: Int
        get() {
            if (current == Int.MAX_VALUE) current = 0

            current += 1
            return current
        }
}
