package com.obnerex.community.view

import android.view.View

/**
 * Suspends until [view] is clicked once.
 */
suspend fun awaitClick(view: View) = view.awaitClick()
