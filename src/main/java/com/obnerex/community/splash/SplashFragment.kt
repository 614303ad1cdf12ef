/*
 * Shows a full-screen dialog fragment that acts as a splash while community content loads, with
 * stages decided by a SplashManager built from the SplashTiming in its arguments. The host context
 * must implement SplashCallback. On attach the fragment completes the host's deferred with its
 * manager, and on detach it cancels that deferred and replaces it. The SplashPresenter methods
 * switch to the main thread to update the layout and an anchored snackbar, and then either dismiss
 * with a UxCheck result or wait for a retry tap. All coroutines run on a MainScope that is
 * cancelled in onDestroy.
 */
package com.obnerex.community.splash

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.annotation.VisibleForTesting
import androidx.appcompat.content.res.AppCompatResources
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.obnerex.community.R as CommunityR
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.errorcheck.UxCheck
import com.obnerex.community.library.R
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.marker.markWarn
import com.obnerex.community.marker.setErrorReason
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.sdk.addDevDialogGestureSupport

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A dialog that behaves a bit like a splash screen, driven by the given [SplashTiming].
 */
@SuppressLint("ValidFragment")
class SplashFragment: LifecycleDialogFragment(), SplashPresenter, CoroutineScope by MainScope(), MarkerScope<GlobalMarker> by GlobalMarkerScope {

    companion object {
        private const val TAG = "splash"
        private const val ARGUMENT_TIMING = "timing"
        private const val APP_DETAILS_URL = "market://details?id="
        private const val APP_DETAILS_SECURE_URL = "https://play.google.com/store/apps/details?id="

        internal val DEFAULT_TIMING = SplashTiming(1_000, 5_000, 10_000, 15_000)
        /**
         * Stores the timing as a parcelable argument, so the manager can read it back when the
         * fragment is recreated.
         */
        fun make(splashTiming: SplashTiming = DEFAULT_TIMING): SplashFragment {
            return SplashFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARGUMENT_TIMING, splashTiming)
                }
            }
        }
    }

    /**
     * The non-null assertion throws if the fragment was built without make(). The first access is
     * in onAttach, so the manager exists before onCreate registers it as a lifecycle observer.
     */
    private val splashManager by lazy {
        val timing = arguments!!.get(ARGUMENT_TIMING) as SplashTiming
        SplashManager(this, this, timing)
    }

    @VisibleForTesting
    internal lateinit var snackBar: AnchoredSnackbar

    private lateinit var splashCallback: SplashCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement SplashCallback.
        splashCallback = context as SplashCallback
        // CompletableDeferred.complete returns false and keeps the old value once the deferred has
        // completed. This is why onDetach installs a fresh deferred for the next attach.
        splashCallback.splashManager.complete(splashManager)
        launch {
            splashCallback.onSplashAttach(splashManager)
        }
    }

    override fun onDetach() {
        super.onDetach()
        splashCallback.splashManager.cancel()
        // Cancelling and then replacing the deferred keeps waiters from getting a detached
        // fragment's manager. It also lets a later attach complete the new deferred.
        splashCallback.splashManager = CompletableDeferred()
    }

    /**
     * Runs on the main thread whatever dispatcher the caller uses, because views and the snackbar
     * are touched here.
     */
    override suspend fun onProgress(progress: SplashStage.Progress) {
        withContext(Dispatchers.Main) {
            when (progress) {
                // Loading must come first. It creates snackBar, which every later stage reads, and
                // reading snackBar before this throws UninitializedPropertyAccessException.
                SplashStage.Progress.Loading -> {
                    // Resets the views and dismisses any previous snackbar, for example after a
                    // retry, before a new one replaces it.
                    initLayout()
                    requireView().findViewById<CoordinatorLayout>(R.id.splashContainer).run {
                        snackBar = AnchoredSnackbar.make(this, BaseTransientBottomBar.LENGTH_INDEFINITE)
                            .setButtonText(CommunityR.string.splash_retry_button_title)
                    }
                }
                SplashStage.Progress.FirstStillLoading -> {
                    snackBar.run {
                        setText(CommunityR.string.splash_loading_label)
                        // The snackbar is created hidden and first appears here, on the first
                        // slow-loading stage.
                        showIfNotShown()
                        showLoadingIndicator()
                    }
                }
                SplashStage.Progress.SecondStillLoading -> {
                    snackBar.updateText(CommunityR.string.splash_still_loading_label)
                }
            }
        }
    }

    /**
     * shouldRetry is completed with true only by the retry button in the NetworkError case. Every
     * other stage leaves it untouched.
     */
    override suspend fun onFinish(finish: SplashStage.Finish, shouldRetry: CompletableDeferred<Boolean>) {
        withContext(Dispatchers.Main) {
            when (finish) {
                // A timer expiry is logged as a warning but still reported to the host as the same
                // problem as CommunityLoadTimedOut.
                SplashStage.Finish.TimerComplete -> {
                    markWarn(GlobalMarker.CommunitySplashHiddenViaTimeout)
                    forceDismiss(UxCheck.HadProblem.JavaScriptCallbackNotInvoked)
                }
                SplashStage.Finish.CommunityLoaded -> {
                    mark(GlobalMarker.CommunitySplashHidden)
                    forceDismiss(UxCheck.Success)
                }
                is SplashStage.Finish.InvalidWebkit -> {
                    // Swaps the splash look for a plain background, with the message and update
                    // button in place of the snackbar.
                    snackBar.view.visibility = View.GONE
                    view?.setBackgroundColor(requireActivity().resources.getColor(R.color.safeBackground))

                    requireView().findViewById<TextView>(R.id.invalidWebkitMessage).run {
                        visibility = View.VISIBLE
                        requireView().findViewById<Button>(R.id.invalidWebkitUpdate).run {
                            visibility = View.VISIBLE
                        }
                        // The installed version is formatted into the message, for example
                        // webkit_version with the version's string form.
                        text = getString(CommunityR.string.webkit_version, finish.version.toString())
                    }
                    // Each tap tries the market link first and falls back to the web store page.
                    requireView().findViewById<Button>(R.id.invalidWebkitUpdate).setOnClickListener {
                        openWebkitOnPlayStore()
                    }
                    markWarn(GlobalMarker.CommunityWebkitUpgradeShown)
                }
                is SplashStage.Finish.NetworkError -> {
                    snackBar.run {
                        transitionToActionState(CommunityR.string.splash_device_offline, CommunityR.string.splash_retry_button_title)
                        // Repeated taps call complete again, which returns false and has no
                        // further effect.
                        actionBtn.setOnClickListener {
                            shouldRetry.complete(true)
                        }
                        showIfNotShown()
                    }
                    // Unlike the dismissing stages, the dialog stays open here, waiting for the
                    // retry tap.
                    markError(GlobalMarker.CommunityLoaded) { setErrorReason("NetworkError") }
                }
                SplashStage.Finish.CommunityLoadTimedOut -> {
                    mark(GlobalMarker.CommunitySplashHidden)
                    markError(GlobalMarker.CommunityLoaded) { setErrorReason("JavaScriptCallbackNotInvoked") }
                    forceDismiss(UxCheck.HadProblem.JavaScriptCallbackNotInvoked)
                }
            }
        }
    }

    override suspend fun onShouldRetry() {
        // Hands the retry to the host, which decides how loading restarts.
        splashCallback.onSplashShouldRetry()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.Theme_CommunityActivity)
        // The dialog can be cancelled by the user only when the build manager reports a dev build.
        setCancelable(CommunityLibraryInjector.component.buildManager.isDev())

        // The manager reacts to this fragment's lifecycle events from here on.
        lifecycle.addObserver(splashManager)
    }

    override fun onResume() {
        super.onResume()
        launch {
            addDevDialogGestureSupport()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Coroutines started for this splash end with it.
        cancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.splash_screen, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialog?.window?.attributes?.windowAnimations = R.style.Community_Splash
        // Runs once the view exists, because initLayout calls requireView().
        initLayout()
    }

    /**
     * Restores the default splash look: background drawable, visible root, and webkit message and
     * button hidden. It is called from both onActivityCreated and the Loading stage.
     */
    private fun initLayout() {
        view?.background = AppCompatResources.getDrawable(context, R.drawable.splash_background)
        view?.run { visibility = View.VISIBLE }

        requireView().findViewById<TextView>(R.id.invalidWebkitMessage).run {
            visibility = View.GONE
            requireView().findViewById<Button>(R.id.invalidWebkitUpdate).run {
                visibility = View.GONE
            }
        }

        // On the first call from onActivityCreated no snackbar exists yet, so this check prevents
        // an uninitialized-property exception.
        if (::snackBar.isInitialized) {
            snackBar.dismiss()
        }
    }

    @VisibleForTesting
    internal fun openWebkitOnPlayStore() {
        // Below API 24 the WebView package is opened, and from API 24 on the Chrome package is
        // opened instead.
        val webViewPackage = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            "com.google.android.webview"
        } else {
            "com.android.chrome"
        }
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("$APP_DETAILS_URL$webViewPackage")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("$APP_DETAILS_SECURE_URL$webViewPackage")))
        }
    }

    @VisibleForTesting
    internal fun forceDismiss(uxCheck: UxCheck) {
        // Closes the dialog through the superclass and then tells the host the outcome, so the
        // host learns of the dismissal only after it happened.
        super.dismiss()
        super.onDismiss(dialog)
        splashCallback.onFinishWithCheck(uxCheck)
    }

    fun begin(activity: Activity) {
        // Uses the platform fragment manager of the given activity and the tag "splash".
        super.show(activity.fragmentManager, TAG)
        launch {
            mark(GlobalMarker.CommunitySplashShown)
        }
    }
}
