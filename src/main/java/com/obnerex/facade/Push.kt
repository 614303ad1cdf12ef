/*
 * Wraps one id string as an immutable value; instances with equal ids compare equal.
 */
package com.obnerex.facade

data class Push(val id: String)
