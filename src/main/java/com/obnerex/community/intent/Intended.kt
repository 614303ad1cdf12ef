package com.obnerex.community.intent

import android.content.Intent

/**
 * View an inbound [android.content.Intent] in a helpful way.
 */
internal class Intended(private val intent: Intent) {

    val toGetImageFile: Boolean
        get() =
            if (
                intent.action == Intent.ACTION_GET_CONTENT &&
                intent.hasCategory(Intent.CATEGORY_OPENABLE)
            ) {
                when {
                    intent.type?.contains("image", ignoreCase = true) == true -> true
                    intent.type?.contentEquals("*/*") == true -> true
                    else -> false
                }
            } else {
                false
            }
}
