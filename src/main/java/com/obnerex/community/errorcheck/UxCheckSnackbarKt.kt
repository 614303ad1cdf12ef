package com.obnerex.community.errorcheck

import android.view.View
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.mark
import kotlinx.coroutines.launch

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
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

/**
 * Records that the snackbar has been shown to the user.
 */
internal fun UxCheckSnackbar.markShown() {
    activityScope.launch { mark(GlobalMarker.ErrorDialogShown) }
}
