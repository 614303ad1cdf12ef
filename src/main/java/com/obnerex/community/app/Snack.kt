package com.obnerex.community.app

import android.view.View
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows [text] in a snackbar on [view] (or the layout it sits in) for [duration] (ms, or a
 * Snackbar.LENGTH_* value), from any thread.
 */
suspend fun snack(text: String, view: View, duration: Int) {
    withContext(Dispatchers.Main) {
        Snackbar.make(view, text, duration).show()
    }
}
