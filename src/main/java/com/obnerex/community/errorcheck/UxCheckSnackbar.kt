/*
 * A bottom bar for checks, placed in a CoordinatorLayout, shows a message, an optional action
 * button and a close button, and lets coroutines wait for it to be shown, dismissed or acted on.
 * make inflates the layout, and the init block sizes and styles the bar, wires the close button
 * and records a marker whenever the bar appears. A setMode call picks success (timed, with icon,
 * no button), action (button shown) or plain message before the bar is shown. Close handling and
 * marker recording both run in activityScope, so they stop when that scope is cancelled.
 */
package com.obnerex.community.errorcheck

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback
import com.google.android.material.snackbar.Snackbar
import com.obnerex.community.library.R
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.view.awaitClick
import com.obnerex.community.view.loopAwaitClick
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * MarkerScope is delegated to markerScope, so marker calls made with the bar as scope go there.
 * activityScope is internal so that markShown can launch in it.
 */
class UxCheckSnackbar(
    internal val activityScope: CoroutineScope,
    markerScope: MarkerScope<GlobalMarker>,
    parent: CoordinatorLayout,
    content: View,
    contentViewCallback: ContentViewCallback
) : BaseTransientBottomBar<UxCheckSnackbar>(parent, content, contentViewCallback), MarkerScope<GlobalMarker> by markerScope {

    companion object {
        /**
         * The layout is inflated without a root and added to the bar's own view, not to parent.
         */
        fun make(scope: CoroutineScope, parent: CoordinatorLayout): UxCheckSnackbar {
            return UxCheckSnackbar(
                activityScope = scope,
                markerScope = GlobalMarkerScope,
                parent = parent,
                content = LayoutInflater.from(parent.context).inflate(R.layout.ux_check_snackbar, null, false),
                contentViewCallback = NoExtraAnimationContentViewCallback
            )
        }
    }

    init {
        // The bar stays up until closed or dismissed by code, unless a later mode changes the
        // duration.
        duration = Snackbar.LENGTH_INDEFINITE
        view.setPadding(0, 0, 0, 0)
        view.background = ContextCompat.getDrawable(parent.context, R.drawable.ux_check_snackbar_shadow)

        val params = view.layoutParams as CoordinatorLayout.LayoutParams
        // These margins are raw pixels, not dp: 32 px on each side and 256 px above the bottom
        // edge.
        params.setMargins(32, 0, 32, 256)
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        view.layoutParams = params

        // Dismiss the bar each time the close button is tapped
        activityScope.launch {
            // Each tap dispatches a manual dismiss, and the loop keeps waiting for taps after
            // that.
            val close = view.findViewById<AppCompatImageView>(R.id.close)
            close.loopAwaitClick {
                dispatchDismiss(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_MANUAL)
            }
        }

        (view.findViewById<AppCompatImageView>(R.id.close).parent as View).apply {
            // Deferred with post, so the status bar height is added to the close row's top margin
            // after the current work on the UI thread.
            post {
                (layoutParams as ViewGroup.MarginLayoutParams).topMargin += statusBarHeight
                // Assigning layoutParams back makes the view request a new layout; changing the
                // object's fields alone does not.
                layoutParams = layoutParams
            }
        }

        // onShown fires on every showing, so the marker is recorded each time the bar appears, not
        // only the first time.
        addCallback(object : BaseTransientBottomBar.BaseCallback<UxCheckSnackbar>() {
            override fun onShown(transientBottomBar: UxCheckSnackbar?) {
                markShown()
            }
        })
    }

    var isActionEnabled: Boolean
        get() = view.findViewById<Button>(R.id.action).isEnabled
        set(value) {
            view.findViewById<Button>(R.id.action).isEnabled = value
        }

    fun setModeSuccess(message: CharSequence) {
        // Success is the only mode with a timed duration, so in this mode the bar dismisses itself
        // after the long timeout.
        duration = Snackbar.LENGTH_LONG
        view.findViewById<TextView>(R.id.message).text = message
        view.findViewById<TextView>(R.id.message).setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.ic_ux_check_snackbar_success, 0, 0, 0
        )
        view.findViewById<TextView>(R.id.message).visibility = View.VISIBLE
        view.findViewById<Button>(R.id.action).visibility = View.GONE
    }

    fun setModeAction(buttonTitle: CharSequence, message: CharSequence? = null) {
        duration = Snackbar.LENGTH_INDEFINITE
        // A null message keeps the current text, and the message's visibility is left unchanged.
        if (message != null) view.findViewById<TextView>(R.id.message).text = message
        view.findViewById<TextView>(R.id.message).setCompoundDrawablesRelative(null, null, null, null)
        view.findViewById<Button>(R.id.action).text = buttonTitle
        view.findViewById<Button>(R.id.action).visibility = View.VISIBLE
    }

    fun setModeMessage(message: CharSequence) {
        duration = Snackbar.LENGTH_INDEFINITE
        view.findViewById<TextView>(R.id.message).text = message
        view.findViewById<TextView>(R.id.message).setCompoundDrawablesRelative(null, null, null, null)
        view.findViewById<TextView>(R.id.message).visibility = View.VISIBLE
        view.findViewById<Button>(R.id.action).visibility = View.GONE
    }

    /**
     * Equality is checked against the text currently set: after setModeMessage("Saving"),
     * isShowingMessage("Saving") is true.
     */
    fun isShowingMessage(message: CharSequence): Boolean =
        view.findViewById<TextView>(R.id.message).text == message

    suspend fun awaitDismiss() {
        suspendCoroutine<Unit?> { continuation ->
            when (isShownOrQueued) {
                true -> {
                    // The callback is added before dispatchDismiss, so the dismissal cannot be
                    // missed. It removes itself so that a later dismissal does not resume this
                    // continuation a second time.
                    addCallback(object : BaseTransientBottomBar.BaseCallback<UxCheckSnackbar>() {
                        override fun onDismissed(transientBottomBar: UxCheckSnackbar?, event: Int) {
                            removeCallback(this)
                            continuation.resume(null)
                        }
                    })
                    // Other callbacks see this dismissal as an action event, whereas the close
                    // button reports a manual one.
                    dispatchDismiss(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_ACTION)
                }
                // A bar that is neither shown nor queued counts as already dismissed.
                false -> continuation.resume(null)
            }
        }
    }

    suspend fun awaitShow() {
        // A queued bar also returns at once, even before it is actually on screen.
        suspendCoroutine<Unit?> { continuation ->
            if (isShownOrQueued) continuation.resume(null)
            else {
                addCallback(object : BaseTransientBottomBar.BaseCallback<UxCheckSnackbar>() {
                    override fun onShown(transientBottomBar: UxCheckSnackbar?) {
                        // Once only: a later showing must not resume this wait again.
                        removeCallback(this)
                        continuation.resume(null)
                    }
                })
                show()
            }
        }
    }

    /**
     * show does not wait. The call suspends only until the action button is clicked and leaves the
     * bar on screen afterwards.
     */
    suspend fun awaitAction(buttonTitle: CharSequence, message: CharSequence? = null) {
        setModeAction(buttonTitle, message)
        show()
        view.findViewById<Button>(R.id.action).awaitClick()
    }
}

/**
 * Gives the snackbar's content no enter or exit animation of its own; the bar itself still slides.
 */
object NoExtraAnimationContentViewCallback : BaseTransientBottomBar.ContentViewCallback {
    override fun animateContentIn(delay: Int, duration: Int) {}
    override fun animateContentOut(delay: Int, duration: Int) {}
}

/**
 * The height of the system status bar in pixels, 0 where the system does not tell it.
 */
internal val View.statusBarHeight: Int
    get() {
        // The platform dimension is looked up by name at runtime. getIdentifier returns 0 when no
        // such resource exists.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

/**
 * Records that the snackbar has been shown to the user.
 */
internal fun UxCheckSnackbar.markShown() {
    // launch returns at once, so the onShown callback does not wait for mark to finish.
    activityScope.launch { mark(GlobalMarker.ErrorDialogShown) }
}
