/*
 * Contract for showing or hiding sandbox UI from a suspending caller.
 */
package com.obnerex.community.sandbox

interface SandboxPresenter {
    suspend fun toggleUi(shouldShow: Boolean)
}
