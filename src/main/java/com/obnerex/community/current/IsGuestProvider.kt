/*
 * Reports whether the current user is a guest.
 */
package com.obnerex.community.current

interface IsGuestProvider {
  fun isGuest(): Boolean
}
