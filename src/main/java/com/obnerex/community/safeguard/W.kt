/*
 * Holds the number that SafeguardException puts into its message.
 */
package com.obnerex.community.safeguard

data class W(val number: String)
