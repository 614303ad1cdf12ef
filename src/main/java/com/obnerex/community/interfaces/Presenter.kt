/*
 * Callback contract that receives one result of type T.
 */
package com.obnerex.community.interfaces

interface Presenter<T> {
    fun onResult(result: T)
}
