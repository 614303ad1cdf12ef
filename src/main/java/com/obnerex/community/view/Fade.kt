package com.obnerex.community.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Makes [view] visible and fades it in to full opacity over [durationMs]; returns when done.
 * A view that was not visible starts from transparent.
 */
suspend fun fadeIn(view: View, durationMs: Long) {
    if (view.visibility != View.VISIBLE) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
    }
    animateAlpha(view, 1f, durationMs)
}

/**
 * Fades [view] out to transparent over [durationMs], then hides it (GONE); returns when done.
 */
suspend fun fadeOut(view: View, durationMs: Long) {
    if (animateAlpha(view, 0f, durationMs)) {
        view.visibility = View.GONE
    }
}

/**
 * Animates the view's alpha from its current value to [to]. Returns false when the animation was
 * cancelled before its end; cancelling the caller cancels the animation.
 */
private suspend fun animateAlpha(view: View, to: Float, durationMs: Long): Boolean =
    suspendCancellableCoroutine { continuation ->
        val animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.alpha, to).setDuration(durationMs)
        animator.addListener(object : AnimatorListenerAdapter() {
            private var cancelled = false

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                continuation.resume(!cancelled)
            }
        })
        continuation.invokeOnCancellation { view.post { animator.cancel() } }
        animator.start()
    }
