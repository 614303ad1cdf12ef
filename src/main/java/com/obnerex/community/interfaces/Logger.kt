package com.obnerex.community.interfaces

/**
 * The app's log, in three levels, each with an optional exception.
 */
interface Logger {
    fun e(message: String)
    fun e(message: String, exception: Throwable)
    fun w(message: String)
    fun w(message: String, exception: Throwable)
    fun i(message: String)
    fun i(message: String, exception: Throwable)
}
