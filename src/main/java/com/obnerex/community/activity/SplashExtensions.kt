/*
 * Drives the activity's splash screen from a sequence of loading stages. startSplash takes each
 * stage, with its restart callback, from produceSplashStages. It switches views through
 * setSplashMode and reports progress or problems through an anchored snackbar and a
 * UxCheckSnackbar. errorShown remembers the error currently on screen, so a later error replaces
 * it only if it ranks at least as high; Stage.Start clears it. Stages are handled one at a time,
 * so a branch that suspends on a click, a snackbar action or a show delays handling of every later
 * stage until it returns.
 */
package com.obnerex.community.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.buildTypeX
import com.obnerex.community.R
import com.obnerex.community.app.Connectivity
import com.obnerex.community.app.networkConnectivityFlow
import com.obnerex.community.errorcheck.UxCheckSnackbar
import com.obnerex.community.faultcheck.AccessFaultManager
import com.obnerex.community.library.R as LibraryR
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markWarn
import com.obnerex.community.splash.AnchoredSnackbar
import com.obnerex.community.splash.Stage
import com.obnerex.community.splash.Timing
import com.obnerex.community.splash.produceSplashStages
import com.obnerex.community.view.awaitClick
import com.obnerex.community.view.fadeIn
import com.obnerex.community.view.fadeOut
import com.obnerex.community.webview.WebkitManager
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

// lower value means more important
private val Stage.Error.priority: Int
  get() =
    when (this) {
      is Stage.Error.WebkitVersionTooLow -> 4
      Stage.Error.NetworkConnectivityLost -> 2
      Stage.Error.SurfaceApiDisabled -> 3
      // Ranked most important, and the only error whose snackbar a later JavaScript callback
      // replaces with a success message.
      Stage.Error.LoadingTimedOut -> 1
    }

/**
 * Treats a more important error (a lower priority value) as greater, and treats null as the least,
 * so `stage >= errorShown` can take the nullable field. Example: this = NetworkConnectivityLost
 * (2), other = SurfaceApiDisabled (3): 3 > 2 gives 1. Swapping them gives -1, and equal priorities
 * give 0.
 */
private operator fun Stage.Error.compareTo(other: Stage.Error?): Int =
  if (other == null || other.priority > priority)
    1
  else if (other.priority < priority)
    -1
  else
    0

/**
 * True only for LoadingTimedOut, since it is the only case with priority 1.
 */
private val Stage.Error.isDismissableByJavaScriptCallback: Boolean
  get() =
    priority <= 1

/**
 * Waits for the user's choice before the caller runs restart. For build types other than Publisher
 * and Playground nothing is awaited, so restart follows at once.
 */
private suspend fun awaitRestart(snackbar: UxCheckSnackbar, activity: CommunitiesWebviewActivity) =
  when (activity.buildManager.facade.buildTypeX) {
    is BuildTypeX.Publisher -> {
      // Suspends on the action and then on the dismissal, so loadCommunity runs only after the
      // snackbar is gone.
      snackbar.awaitAction(
        activity.getString(R.string.ux_check_recover_retry),
        activity.getString(R.string.ux_problem_community_not_loaded)
      )
      snackbar.awaitDismiss()
      activity.loadCommunity()
    }
    is BuildTypeX.Playground -> {
      snackbar.awaitAction(
        activity.getString(R.string.ux_check_recover_go_back),
        activity.getString(R.string.ux_problem_playground_community_not_loaded)
      )
      snackbar.awaitDismiss()
      activity.startPlaygroundActivity()
    }
    else -> {
    }
  }

private fun openWebkitOnPlayStore(activity: CommunitiesWebviewActivity) {
  val webkitPackage =
    when {
      // From API 24 the Chrome package is targeted; on older releases the standalone WebView
      // package is targeted.
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> "com.android.chrome"
      else -> "com.google.android.webview"
    }
  // Tries the store app's market scheme first and falls back to the web listing if no activity
  // handles that scheme.
  try {
    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$webkitPackage")))
  } catch (e: ActivityNotFoundException) {
    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$webkitPackage")))
  }
}

/**
 * coroutineScope makes the caller wait until every fade launched below has finished, so the next
 * stage never starts mid-animation.
 */
private suspend fun CommunitiesWebviewActivity.setSplashMode(mode: SplashMode) =
  coroutineScope {
    when (mode) {
      SplashMode.Webkit -> {
        // The opaque background and the instantly visible message and button are set before the
        // fades, so they show as soon as the splash container fades in.
        findViewById<ConstraintLayout>(LibraryR.id.splashContainer).setBackgroundColor(
          getColor(LibraryR.color.safeBackground)
        )
        findViewById<TextView>(LibraryR.id.invalidWebkitMessage).apply {
          alpha = 1f
          visibility = View.VISIBLE
        }
        findViewById<Button>(LibraryR.id.invalidWebkitUpdate).apply {
          alpha = 1f
          visibility = View.VISIBLE
        }
        // Both 500 ms fades run at the same time; joinAll waits for both.
        listOf(
          launch { fadeOut(lazyCommunityWebView.get(), 500) },
          launch { fadeIn(findViewById(LibraryR.id.splashContainer), 500) }
        )
          .joinAll()
      }
      SplashMode.Splash -> {
        listOf(
          launch { fadeOut(lazyCommunityWebView.get(), 500) },
          launch { fadeIn(findViewById(LibraryR.id.splashContainer), 500) },
          launch { fadeOut(findViewById<TextView>(LibraryR.id.invalidWebkitMessage), 500) },
          launch { fadeOut(findViewById<Button>(LibraryR.id.invalidWebkitUpdate), 500) }
        )
          .joinAll()
        // Cleared after the fades, removing the background that Webkit mode may have set.
        findViewById<ConstraintLayout>(LibraryR.id.splashContainer).background = null
      }
      SplashMode.Content -> {
        listOf(
          launch { fadeIn(lazyCommunityWebView.get(), 500) },
          launch { fadeOut(findViewById(LibraryR.id.splashContainer), 500) }
        )
          .joinAll()
      }
    }
  }

/**
 * Each dependency is a lambda defaulting to the activity's own members, so other sources can be
 * passed in. The timing values are only forwarded to produceSplashStages.
 */
fun CommunitiesWebviewActivity.startSplash(
  awaitCommunityLoaded: suspend () -> Unit = {
    ailtnJsInterface.awaitCommunityLoaded()
  },
  awaitWebkitVersion: suspend () -> WebkitManager.Version = {
    webkitManager.getVersion()
  },
  awaitAccessResult: suspend () -> AccessFaultManager.AccessResult = {
    faultManager.checkApiAccess()
  },
  connectivityFlow: () -> Flow<Connectivity> = {
    application.networkConnectivityFlow()
  },
  timing: Timing = Timing(
    1000,
    5000,
    10000
  )
) = launch {
  val anchoredSnackbar = AnchoredSnackbar.Factory.make(
    findViewById<CoordinatorLayout>(LibraryR.id.coordinator),
    Snackbar.LENGTH_INDEFINITE
  )
  // Both snackbars are created once and reused across every stage and restart in this coroutine.
  val uxSnackbar = UxCheckSnackbar.make(this, findViewById<CoordinatorLayout>(LibraryR.id.coordinator))
  // the idea here is we'll only show the most important failure on the splash
  var errorShown: Stage.Error? = null
  for ((stage, restart) in produceSplashStages(
    this,
    awaitCommunityLoaded,
    awaitWebkitVersion,
    awaitAccessResult,
    connectivityFlow,
    timing
  )) {
      when (stage) {
        Stage.Start -> {
          // A new run begins, so any error may be shown again, even one less important than the
          // last.
          errorShown = null
        }
        Stage.Loading -> {
          mark(GlobalMarker.CommunitySplashShown)
          setSplashMode(SplashMode.Splash)
        }
        // Skipped while an error is shown, which the loading snackbar would replace.
        Stage.StillLoading -> if (errorShown == null) {
          anchoredSnackbar.apply {
            setText(R.string.splash_loading_label)
            showIfNotShown()
            showLoadingIndicator()
          }
        }
        Stage.LastTryLoading -> if (errorShown == null) {
          anchoredSnackbar.apply {
            // Changes only the text of the snackbar already shown in StillLoading.
            updateText(R.string.splash_still_loading_label)
          }
        }
        Stage.Success.JavaScriptCallbackInvoked -> {
          mark(GlobalMarker.CommunityJavaScriptCallbackInvoked)
          anchoredSnackbar.dismiss()
          mark(GlobalMarker.CommunitySplashHidden)
          setSplashMode(SplashMode.Content)
          // Only the timeout snackbar is replaced; the messages for other errors stay on screen.
          if (errorShown?.isDismissableByJavaScriptCallback == true) {
            // dismiss lingering snackbar
            uxSnackbar.awaitDismiss()
            // show community loaded snackbar
            delay(500)
            uxSnackbar.apply {
              setModeSuccess(getString(R.string.ux_check_community_loaded))
              setDuration(Snackbar.LENGTH_LONG)
              awaitShow()
            }
          }
        }
        is Stage.Error -> {
          // Example: with SurfaceApiDisabled shown, a later WebkitVersionTooLow is ignored, while
          // LoadingTimedOut or a repeat of SurfaceApiDisabled is handled.
          if (stage >= errorShown) {
            anchoredSnackbar.dismiss()
            when (stage) {
              Stage.Error.LoadingTimedOut -> {
                markWarn(GlobalMarker.CommunitySplashHiddenViaTimeout)
                // The content is revealed even though loading timed out, and the problem message
                // follows a second later.
                setSplashMode(SplashMode.Content)
                delay(1000)
                uxSnackbar.apply {
                  setModeMessage(getString(R.string.ux_problem_community_not_loaded))
                }
                awaitRestart(uxSnackbar, this@startSplash)
                // Runs only after awaitRestart returns, which for Publisher and Playground is
                // after the user acted and the snackbar was dismissed.
                restart()
              }
              Stage.Error.SurfaceApiDisabled -> {
                markWarn(GlobalMarker.CommunitySplashHiddenSurfaceApiDisabled)
                setSplashMode(SplashMode.Content)
                delay(1000)
                uxSnackbar.apply {
                  setModeMessage(getString(R.string.ux_problem_api_access_disabled))
                  // awaitShow suspends this branch, so errorShown is updated only once it returns.
                  awaitShow()
                }
              }
              Stage.Error.NetworkConnectivityLost -> {
                // Unlike the other errors, this one returns to the splash rather than the content,
                // and shows the offline text on the anchored snackbar.
                setSplashMode(SplashMode.Splash)
                anchoredSnackbar.apply {
                  setText(R.string.splash_device_offline)
                  showIfNotShown()
                }
              }
              is Stage.Error.WebkitVersionTooLow -> {
                markWarn(GlobalMarker.CommunityWebkitUpgradeShown)
                findViewById<TextView>(LibraryR.id.invalidWebkitMessage).apply {
                  // A null version is shown as "0".
                  text = getString(R.string.webkit_version, stage.version ?: "0")
                }
                setSplashMode(SplashMode.Webkit)
                // Stage handling pauses here until the update button is clicked. The store is
                // opened once per error, not on every click.
                findViewById<Button>(LibraryR.id.invalidWebkitUpdate).awaitClick()
                openWebkitOnPlayStore(this@startSplash)
              }
            }
            // Recorded only after the branch finishes, so during its suspensions comparisons still
            // use the previous error.
            errorShown = stage
          }
        }
      }
    }
}
