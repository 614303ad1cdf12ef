/*
 * Wraps a successful result value of type V in Ok.
 */
package com.obnerex.community.activity

sealed class Validation<V> {

    data class Ok<V>(val value: V) : Validation<V>()
}
