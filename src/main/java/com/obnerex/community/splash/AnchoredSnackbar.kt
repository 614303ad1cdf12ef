/*
 * Builds and drives a bottom bar, based on Material's BaseTransientBottomBar, that holds a
 * message, an action button and a progress bar. Factory.make inflates the layout, finds the three
 * child views, passes them to the constructor, then sets the background color and duration.
 * Callers chain setText and setButtonText, then move from a loading state (spinner fades in) to an
 * action state (message swapped, spinner faded out, button faded in). Each changing method checks
 * isShown: on screen it animates, otherwise it sets the views directly.
 */
package com.obnerex.community.splash

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.obnerex.community.library.R

/**
 * Variant of the [com.google.android.material.snackbar.Snackbar] which displays at the bottom
 * of the screen. Please use the [Factory.make] method to construct.
 */
class AnchoredSnackbar(
    parent: ViewGroup,
    content: View,
    contentViewCallback: com.google.android.material.snackbar.ContentViewCallback,
    private val textView: TextView,
    val actionBtn: Button,
    private val progressBar: ProgressBar
) : BaseTransientBottomBar<AnchoredSnackbar>(parent, content, contentViewCallback) {

    fun setText(@StringRes resId: Int): AnchoredSnackbar {
        textView.text = context.getText(resId)
        return this
    }

    fun setButtonText(@StringRes resId: Int): AnchoredSnackbar {
        actionBtn.text = context.getText(resId)
        return this
    }

    /**
     * On screen, slides the message down by the bar's height over 1000 ms, swaps the string at the
     * turnaround, then slides back over another 1000 ms. With a 120 px bar the text moves from 0
     * to 120 px, changes, and is back at 0 after 2 s.
     */
    fun updateText(@StringRes resId: Int) {
        if (isShown) {
            // View has been added to UI. Transition to new text.
            val distance: Int = view.height
            val animator = ObjectAnimator.ofFloat(textView, "translationY", distance.toFloat())
            with(animator) {
                duration = 1000
                // REVERSE with one repeat gives one outward run and one return run, so
                // onAnimationRepeat fires exactly once.
                repeatMode = ValueAnimator.REVERSE
                repeatCount = 1
                interpolator = AccelerateDecelerateInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                        textView.text = context.getText(resId)
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {

                    }
                })
                start()
            }
        } else {
            // View is not attached yet, just set text directly
            setText(resId)
        }
    }

    /**
     * Starts from full transparency, and the fade only begins after a 1000 ms delay, so the
     * spinner is fully visible 1300 ms after the call.
     */
    fun showLoadingIndicator() {
        progressBar.alpha = 0f
        progressBar.visibility = View.VISIBLE
        with(progressBar.animate()) {
            duration = 300
            startDelay = 1000
            alpha(1f)
        }.start()
    }

    /**
     * Forces the spinner visible at full alpha, then fades it out over 300 ms after startDelay
     * (1000 ms when null). It then becomes INVISIBLE, which keeps its layout space, and endAction
     * runs.
     */
    fun hideLoadingIndicator(startDelay: Long? = null, endAction: Runnable? = null) {
        progressBar.alpha = 1f
        progressBar.visibility = View.VISIBLE
        progressBar.animate().run {
            duration = 300
            this.startDelay = startDelay ?: 1000
            alpha(0f)
            withEndAction(Runnable {
                progressBar.visibility = View.INVISIBLE
                endAction?.run()
            })
        }.start()
    }

    /**
     * Transition from loading state to action button state.
     *
     * @param resId int @StringRes text message to display
     * @param actionButtonResId int @StringRes text to apply to action button
     */
    fun transitionToActionState(@StringRes resId: Int, @StringRes actionButtonResId: Int) {
        // On screen the steps overlap: the message swaps 1000 ms into its 2 s slide and the
        // spinner fades out from 1000 to 1300 ms. The spinner's end action then fades the button
        // in from 1600 to 1900 ms.
        if (isShown) {
            // View has been added to UI. Transition to new state.
            updateText(resId)
            actionBtn.text = context.getText(actionButtonResId)
            hideLoadingIndicator(startDelay = 1000, endAction = Runnable {
                actionBtn.run {
                    alpha = 0f
                    visibility = View.VISIBLE
                    animate().run {
                        duration = 300
                        startDelay = 300
                        alpha(1f)
                    }.start()
                }
            })
        } else {
            // View is not attached yet, just set text directly
            progressBar.visibility = View.INVISIBLE
            // Off screen, the final state is set without animation, and the button's alpha is left
            // unchanged.
            actionBtn.text = context.getText(actionButtonResId)
            actionBtn.visibility = View.VISIBLE
            textView.text = context.getText(resId)
        }
    }

    /**
     * Repeated calls are no-ops while the bar is shown.
     */
    fun showIfNotShown() {
        if (!isShown) {
            show()
        }
    }

    /**
     * Both hooks are empty, so the content has no enter or exit animation of its own.
     */
    class ContentViewCallback(val content: View) : com.google.android.material.snackbar.ContentViewCallback {
        override fun animateContentIn(delay: Int, duration: Int) {}
        override fun animateContentOut(delay: Int, duration: Int) {}
    }

    companion object Factory {

        @Suppress("MemberVisibilityCanBePrivate")
        fun make(parent: ViewGroup, @BaseTransientBottomBar.Duration duration: Int): AnchoredSnackbar {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.anchored_snackbar_layout, parent, false)
            // These casts throw if the inflated layout lacks these ids or uses other view types
            // for them.
            val textView = view.findViewById<View>(com.salesforce.androidsdk.R.id.snackbar_text) as TextView
            val button = view.findViewById<View>(com.salesforce.androidsdk.R.id.snackbar_action) as Button
            val bar = view.findViewById<View>(R.id.snackbar_progressbar) as ProgressBar
            val callback = ContentViewCallback(view)
            val snackBar =
                AnchoredSnackbar(parent, view, callback, textView, button, bar)
            snackBar.view.setBackgroundColor(
                ContextCompat.getColor(
                    parent.context,
                    R.color.safeBackground
                )
            )
            snackBar.setDuration(duration)
            return snackBar
        }
    }

}
