/*
 * Exposes methods that the web page's JavaScript can call under the name "_NativeAiltn".
 * deviceAttributes returns a JSON string built from the analytics device attributes, the native
 * load time and the current connection type. webAppBootstrapDone completes a deferred that
 * coroutines wait on through awaitCommunityLoaded. The AILTN upload calls go to the send-logs
 * handler: the ready signal triggers sendEventPayload, and both completion and failure end in
 * handlePayloadResponse.
 */
package com.obnerex.community.ailtn

import android.webkit.JavascriptInterface
import com.obnerex.community.dagger.WebActivityComponent
import com.obnerex.community.interfaces.JsInterface
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.sdk.CommunitySDKManager
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

@WebActivityComponent.WebActivity
class AiltnJsInterface(
    val logger: Logger,
    private val networkConnectivity: NetworkConnectivity,
    private val ailtnSendLogsHandler: AiltnSendLogsHandler,
    val sdkManager: CommunitySDKManager,
    private val scope: CoroutineScope,
    markerScope: MarkerScope<GlobalMarker>
) : JsInterface, MarkerScope<GlobalMarker> by markerScope {
    /**
     * Only the first complete call has an effect, so repeated bootstrap signals change nothing and
     * waiting coroutines resume once.
     */
    private val communityLoaded = CompletableDeferred<Unit>()
    /**
     * Stays -1 in the JSON unless something in this module assigns it first.
     */
    internal var nativeLoadTime: Long = -1

    suspend fun awaitCommunityLoaded() = communityLoaded.await()

    @JavascriptInterface
    fun deviceAttributes(): String = try {
        sdkManager.userAccountManager?.currentUser
        val attrs = SalesforceAnalyticsManager.getDeviceAppAttributes()
        attrs?.toJson() ?: run {
            logger.w("deviceAttributes: No device attributes found")
            JSONObject()
        }
    } catch (e: Throwable) {
        logger.e("deviceAttributes: Could not get device attributes", e)
        JSONObject()
    }.put("nativeLoadTime", nativeLoadTime)
        .put(
            "connectionType",
            when (networkConnectivity.connection) {
                NetworkConnectivity.Connection.Unknown -> "Unknown"
                NetworkConnectivity.Connection.NoConnection -> "No connection"
                NetworkConnectivity.Connection.WiFi -> "Wifi"
                NetworkConnectivity.Connection.TwoG -> "2G"
                NetworkConnectivity.Connection.ThreeG -> "3G"
                NetworkConnectivity.Connection.FourG -> "4G"
            }
        ).toString()

    @JavascriptInterface
    fun webAppBootstrapDone() {
        scope.launch { }
        communityLoaded.complete(Unit)
        logger.i("The community has been loaded")
    }

    @JavascriptInterface
    fun webAppReadyToReceiveAILTN() {
        logger.i("The community has published a webAppReadyToReceiveAILTN event")
        ailtnSendLogsHandler.sendEventPayload()
    }

    @JavascriptInterface
    fun ailtnUploadComplete(txnId: String?) {
        logger.i("The AILTN event upload has completed")
        ailtnSendLogsHandler.handlePayloadResponse(txnId)
    }

    @JavascriptInterface
    fun ailtnUploadFailed(error: String?) {
        logger.e("Error uploading AILTN events: ${error ?: "Unknown"}")
        // A failure reports a null transaction id through the same handler path as a completed
        // upload.
        ailtnSendLogsHandler.handlePayloadResponse(null)
    }

    override val jsName: String
        get() = "_NativeAiltn"
}
