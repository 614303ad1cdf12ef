package com.obnerex.community.feedback

/**
 * Source of the app's local log, to be sent along with feedback and crash reports.
 */
interface LocalLogConsumer {
    /**
     * The unified log as text, at most maxSize bytes long; when longer, its latest part.
     */
    fun consumeUnified(maxSize: Int): String
}
