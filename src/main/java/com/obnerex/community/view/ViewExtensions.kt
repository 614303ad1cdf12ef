package com.obnerex.community.view

import android.view.View
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until this view is clicked once. The click listener is set only while waiting.
 */
suspend fun View.awaitClick() {
    suspendCancellableCoroutine<Unit> { continuation ->
        setOnClickListener {
            setOnClickListener(null)
            // A click that arrives after cancellation, before the listener is removed, is dropped.
            if (continuation.isActive) continuation.resume(Unit)
        }
        continuation.invokeOnCancellation { post { setOnClickListener(null) } }
    }
}

/**
 * Runs [block] after each click, for as long as the caller's coroutine lives. Clicks while the
 * block runs are not counted.
 */
suspend fun View.loopAwaitClick(block: suspend () -> Unit) {
    while (true) {
        awaitClick()
        block()
    }
}
