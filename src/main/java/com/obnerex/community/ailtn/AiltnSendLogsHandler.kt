package com.obnerex.community.ailtn

import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.dagger.WebActivityComponent
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.webview.CommunityWebView
import java.util.UUID
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Hands the stored analytics events to the page, which uploads them, and deletes them once the
 * page reports the upload of their transaction as complete.
 *
 * The page receives them through `window._NativeAiltnReceivePayload(txnId, payload)`, where
 * payload is `{ "logLines": [...] }`, and answers through `_NativeAiltn.ailtnUploadComplete(txnId)`
 * or `ailtnUploadFailed(error)`.
 */
@WebActivityComponent.WebActivity
class AiltnSendLogsHandler @Inject constructor(
    private val logger: Logger,
    private val activity: CommunitiesWebviewActivity,
    private val eventStoreManager: CommunityEventStoreManager,
    private val webViewProvider: Provider<CommunityWebView>
) {
    companion object {
        private const val RECEIVE_PAYLOAD = "window._NativeAiltnReceivePayload"
    }

    /**
     * Sends every stored event under a new transaction id; with no events nothing is sent.
     */
    fun sendEventPayload() {
        activity.launch {
            val txnId = UUID.randomUUID().toString()
            val payload = withContext(Dispatchers.IO) {
                eventStoreManager.buildAllEventsPayload(txnId)
            }
            if (payload == null) {
                logger.i("No AILTN events to send")
                return@launch
            }
            logger.i("Sending AILTN events, transaction $txnId")
            webViewProvider.get().evaluateJavascript(
                "$RECEIVE_PAYLOAD(${JSONObject.quote(txnId)}, $payload);",
                null
            )
        }
    }

    /**
     * Deletes the events sent under [txnId]. Without an id (a failed upload) the sent transactions
     * are forgotten and their events stay stored, to be sent again.
     */
    fun handlePayloadResponse(txnId: String?) {
        activity.launch(Dispatchers.IO) {
            if (txnId == null) {
                eventStoreManager.cleanupStore()
            } else {
                eventStoreManager.deleteEvents(txnId)
            }
        }
    }
}
