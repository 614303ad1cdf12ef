/*
 * Shows a snackbar reporting whether the community web content loaded, and runs a check-and-retry
 * loop until loading succeeds or a problem ends the flow. As a lifecycle observer, the class
 * creates the snackbar on ON_CREATE, so every method that uses it directly needs that event to
 * have happened first; hide and replaceErrorWithSuccess check for this themselves.
 * retryUntilCommunityLoaded reads a UxCheck, records a marker and either shows a result or waits
 * for a button press. It then asks the caller through block to act, and on a plain retry it runs a
 * fresh SplashManager to get the next check.
 */
package com.obnerex.community.errorcheck

import android.app.Activity
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.buildTypeX
import com.meltafen.facades.build.BuildManager
import com.obnerex.community.R
import com.obnerex.community.ailtn.AiltnJsInterface
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.marker.markWarn
import com.obnerex.community.marker.setAttributes
import com.obnerex.community.marker.setUxCheckProblem
import com.obnerex.community.splash.SplashFragment
import com.obnerex.community.splash.SplashManager
import com.obnerex.community.splash.SplashPresenter
import com.obnerex.community.splash.SplashStage
import com.obnerex.community.splash.finishOnCommunityLoad
import com.obnerex.community.splash.finishOnInvalidWebkit
import com.obnerex.community.webview.WebkitManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * MarkerScope is delegated to markerScope, so the mark, markWarn and markError calls below report
 * through it.
 */
class UxCheckManager(
    private val activity: Activity,
    private val activityScope: CoroutineScope,
    internal val ailtnJsInterface: AiltnJsInterface,
    internal val webkitManager: WebkitManager,
    private val buildManager: BuildManager,
    markerScope: MarkerScope<GlobalMarker>
) : LifecycleObserver, MarkerScope<GlobalMarker> by markerScope {

    /**
     * Assigned only in onCreate; reading it before ON_CREATE throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var snackbar: UxCheckSnackbar

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // The activity's layout must contain a view with the SDK's coordinator id; findViewById
        // returns a view typed as CoordinatorLayout.
        val coordinatorLayout: CoordinatorLayout = activity.findViewById(com.salesforce.androidsdk.R.id.coordinator)
        snackbar = UxCheckSnackbar.make(activityScope, coordinatorLayout)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // A lifecycle observer receives ON_CREATE before ON_STOP, so the snackbar exists by this
        // point.
        snackbar.dismiss()
    }

    suspend fun hide() {
        // Lets callers hide before onCreate has run; in that case the method returns without
        // suspending.
        if (::snackbar.isInitialized) {
            snackbar.awaitDismiss()
        }
    }

    suspend fun showSuccess(messageId: Int) {
        // Success is recorded with the same ErrorDialogShown marker as messages. The method then
        // suspends until the snackbar reports it is shown.
        mark(GlobalMarker.ErrorDialogShown)
        snackbar.setModeSuccess(activity.getString(messageId))
        snackbar.awaitShow()
    }

    suspend fun awaitAction(buttonTitleId: Int, messageId: Int) {
        snackbar.isActionEnabled = true
        // Suspends until the user presses the button; the press is marked only after this returns.
        snackbar.awaitAction(activity.getString(buttonTitleId), activity.getString(messageId))
        mark(GlobalMarker.ErrorDialogButtonPressed)
        snackbar.isActionEnabled = true
    }

    suspend fun showMessage(message: CharSequence) {
        mark(GlobalMarker.ErrorDialogShown)
        snackbar.setModeMessage(message)
        snackbar.awaitShow()
    }

    suspend fun replaceErrorWithSuccess(
        @StringRes messageId: Int = R.string.ux_check_community_loaded
    ) {
        // Before onCreate there is nothing shown, so there is nothing to replace.
        if (!::snackbar.isInitialized) return
        // Compares against the message asked for, so a success already showing it stays.
        val message = activity.getString(messageId)

        // If the requested success text is already visible, nothing changes. If the snackbar is
        // hidden, nothing changes. Otherwise, for example when an error is showing, the snackbar
        // is dismissed first and then the success is shown.
        when {
            // The success message is already shown.
            snackbar.isShowingMessage(message) -> Unit

            // Nothing is shown, so there is no error to replace.
            !snackbar.isShown -> Unit

            else -> {
                hide()
                showSuccess(messageId)
            }
        }
    }

    /**
     * Only a generic HadProblem on a non-Playground build loops. Example: NetworkConnectivityLost
     * marks an error, waits for Retry, calls block(LoadCommunity), then waits for the splash
     * result. If that is CommunityLoaded, the next pass sees SuccessAfterProblem, marks a warning,
     * shows success and returns.
     */
    suspend fun retryUntilCommunityLoaded(check: UxCheck, block: suspend (RetryUntilCommunityLoadedRequest) -> Unit) {
        // Each return@coroutineScope leaves the while loop and ends the call.
        coroutineScope {
            var latestCheck = check
            while (true) {
                when (latestCheck) {
                    is UxCheck.Success -> {
                        mark(GlobalMarker.CommunityLoaded)
                        hide()
                        return@coroutineScope
                    }
                    is UxCheck.SuccessAfterProblem -> {
                        markWarn(GlobalMarker.CommunityLoaded) {
                            setAttributes(
                                "successAfterProblem" to (latestCheck as UxCheck.SuccessAfterProblem).lastProblem::class.simpleName.toString()
                            )
                        }
                        hide()
                        showSuccess(R.string.ux_check_community_loaded)
                        return@coroutineScope
                    }
                    is UxCheck.HadProblem -> {
                        when (latestCheck) {
                            is UxCheck.HadProblem.NoAPIAccess -> {
                                markError(GlobalMarker.CommunityLoaded) {
                                    setUxCheckProblem(latestCheck as UxCheck.HadProblem)
                                }
                                showMessage(activity.getString(R.string.ux_problem_api_access_disabled))
                                return@coroutineScope
                            }
                            else -> {
                                // Playground builds get only a go-back button. block is then asked
                                // to finish and start the playground activity, with no retry.
                                if (buildManager.facade.buildTypeX is BuildTypeX.Playground) {
                                    markError(GlobalMarker.CommunityLoaded) {
                                        setUxCheckProblem(latestCheck as UxCheck.HadProblem)
                                    }
                                    awaitAction(
                                        buttonTitleId = R.string.ux_check_recover_go_back,
                                        messageId = R.string.ux_problem_playground_community_not_loaded
                                    )
                                    hide()
                                    block(RetryUntilCommunityLoadedRequest.FinishAndStartPlaygroundActivity)
                                    return@coroutineScope
                                }

                                markError(GlobalMarker.CommunityLoaded) {
                                    setUxCheckProblem(latestCheck as UxCheck.HadProblem)
                                }
                                awaitAction(
                                    buttonTitleId = R.string.ux_check_recover_retry,
                                    messageId = R.string.ux_problem_community_not_loaded
                                )
                                block(RetryUntilCommunityLoadedRequest.LoadCommunity)
                                // The current problem is passed in, so a later success records the
                                // most recent problem.
                                latestCheck = awaitSplashManagerFinish(latestCheck)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs one splash cycle and maps its first finish stage to a UxCheck. The presenter ignores
     * progress and always answers no to retry, so start returns the first finish stage it reaches.
     */
    internal suspend fun awaitSplashManagerFinish(problem: UxCheck.HadProblem): UxCheck {
        return coroutineScope {
            val splashManager = SplashManager(
                // Never retries; the finish stage is mapped to a check below.
                object : SplashPresenter {
                    override suspend fun onProgress(progress: SplashStage.Progress) {}

                    override suspend fun onFinish(finish: SplashStage.Finish, shouldRetry: CompletableDeferred<Boolean>) {
                        shouldRetry.complete(false)
                    }

                    override suspend fun onShouldRetry() {}
                },
                this,
                SplashFragment.DEFAULT_TIMING
            )
            // These jobs feed community-load and invalid-webkit signals into the SplashManager
            // while start suspends.
            val communityLoadJob = launch { splashManager.finishOnCommunityLoad(ailtnJsInterface) }
            val invalidWebkitJob = launch { splashManager.finishOnInvalidWebkit(webkitManager) }

            val finish = splashManager.start()
            // Both TimerComplete and CommunityLoadTimedOut become JavaScriptCallbackNotInvoked;
            // only CommunityLoaded yields a success.
            val check: UxCheck = when (finish) {
                SplashStage.Finish.TimerComplete -> UxCheck.HadProblem.JavaScriptCallbackNotInvoked
                SplashStage.Finish.CommunityLoaded -> UxCheck.SuccessAfterProblem(problem)
                is SplashStage.Finish.InvalidWebkit -> UxCheck.HadProblem.WebKitVersionTooLow
                SplashStage.Finish.CommunityLoadTimedOut -> UxCheck.HadProblem.JavaScriptCallbackNotInvoked
                is SplashStage.Finish.NetworkError -> UxCheck.HadProblem.NetworkConnectivityLost
            }

            // coroutineScope waits for all of its children, so both jobs must be cancelled or this
            // method would not return while they are still running.
            communityLoadJob.cancel()
            invalidWebkitJob.cancel()
            check
        }
    }
}
