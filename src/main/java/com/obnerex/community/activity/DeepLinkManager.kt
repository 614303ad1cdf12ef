/*
 * Keeps the latest deep link from incoming intents so a caller can act on a new link once. update
 * stores a link only for VIEW or MAIN intents that carry data. A URI that differs from the stored
 * one becomes Unseen, and reading deepLink turns Unseen into Seen, while peek reads without
 * changing the state.
 */
package com.obnerex.community.activity

import android.content.Intent
import android.net.Uri
import javax.inject.Inject

class DeepLinkManager @Inject constructor() {

    sealed class DeepLink {
        object None : DeepLink()
        data class Seen(val data: Uri) : DeepLink()
        data class Unseen(val data: Uri) : DeepLink()
    }

    private var _deepLink: DeepLink = DeepLink.None

    // Reading the link marks an unseen link as seen, but returns the previous state.
    var deepLink: DeepLink
        get() = _deepLink.also {
            when (it) {
                is DeepLink.Unseen -> _deepLink = DeepLink.Seen(it.data)
                else -> Unit
            }
        }
        private set(value) {
            _deepLink = value
        }

    fun peek(): DeepLink = _deepLink

    fun update(intent: Intent?) {
        if (isValid(intent)) {
            // Reading through the getter marks an Unseen link as Seen. For Unseen(a) followed by
            // update with a, dl is Unseen(a), the data matches, and Unseen(a) is written back.
            val dl = deepLink
            // isValid has already checked that the intent and its data are non-null.
            val data = intent!!.data!!

            deepLink = when (dl) {
                is DeepLink.None -> DeepLink.Unseen(data)
                is DeepLink.Seen -> if (dl.data != data) {
                    DeepLink.Unseen(data)
                } else {
                    dl
                }
                is DeepLink.Unseen -> if (dl.data != data) {
                    DeepLink.Unseen(data)
                } else {
                    dl
                }
            }
        }
    }

    private fun isValid(intent: Intent?): Boolean =
        intent != null
                && (intent.action == Intent.ACTION_VIEW || intent.action == Intent.ACTION_MAIN)
                && intent.data != null

}
