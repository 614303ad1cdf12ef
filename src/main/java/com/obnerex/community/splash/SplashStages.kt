package com.obnerex.community.splash

import com.obnerex.community.app.Connectivity
import com.obnerex.community.faultcheck.AccessFaultManager
import com.obnerex.community.webview.WebkitManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The stages of the splash, in the order they happen, each with the [Restart] that starts them
 * over.
 *
 * After [Stage.Start] and [Stage.Loading], the loading messages follow the [timing] delays, each
 * counted from the start (with 1000, 5000 and 10000 ms: at 1 s, 5 s and 10 s the last being
 * [Stage.Error.LoadingTimedOut]). Meanwhile the WebView's version, the API access and the network
 * are checked, and each problem found is emitted as its error. Once the page reports the community
 * loaded, [Stage.Success.JavaScriptCallbackInvoked] ends the stages. The waits that have no answer
 * within their `waitFor…` time emit nothing.
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun produceSplashStages(
    scope: CoroutineScope,
    awaitCommunityLoaded: suspend () -> Unit,
    awaitWebkitVersion: suspend () -> WebkitManager.Version,
    awaitAccessResult: suspend () -> AccessFaultManager.AccessResult,
    connectivityFlow: () -> Flow<Connectivity>,
    timing: Timing
): ReceiveChannel<Pair<Stage, Restart>> = scope.restartableProduce {
    send(Stage.Start)
    send(Stage.Loading)
    coroutineScope {
        launch {
            delay(timing.delayUntilStillLoadingMs)
            send(Stage.StillLoading)
            delay(timing.delayUntilLastTryLoadingMs - timing.delayUntilStillLoadingMs)
            send(Stage.LastTryLoading)
            delay(timing.delayUntilLoadingTimedOutMs - timing.delayUntilLastTryLoadingMs)
            send(Stage.Error.LoadingTimedOut)
        }
        launch {
            val version = withTimeoutOrNull(timing.waitForWebkitVersionMs) { awaitWebkitVersion() }
            if (version is WebkitManager.Version.Invalid) {
                send(Stage.Error.WebkitVersionTooLow(version.value))
            }
        }
        launch {
            val accessResult = withTimeoutOrNull(timing.waitForSurfaceApiMs) { awaitAccessResult() }
            if (accessResult is AccessFaultManager.AccessResult.NOACCESS) {
                send(Stage.Error.SurfaceApiDisabled)
            }
        }
        launch {
            connectivityFlow().collect { connectivity ->
                if (connectivity == Connectivity.Disconnected) {
                    send(Stage.Error.NetworkConnectivityLost)
                }
            }
        }
        if (withTimeoutOrNull(timing.waitForJavaScriptCallbackMs) { awaitCommunityLoaded() } != null) {
            // The community is shown: the pending messages and checks no longer apply.
            coroutineContext.cancelChildren()
            send(Stage.Success.JavaScriptCallbackInvoked)
        }
    }
}
