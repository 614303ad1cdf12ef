/*
 * Wraps one name string as an immutable value; instances with equal names compare equal.
 */
package com.obnerex.facade

data class Ailtn(val name: String)
