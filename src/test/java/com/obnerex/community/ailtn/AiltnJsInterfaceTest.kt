/*
 * Tests of the JavaScript interface registered on the web view as "_NativeAiltn", called the way
 * the page calls it, from a thread other than the main one. ready() tells the app the page is
 * ready, then waits until either a new script is evaluated in the web view or a new "No AILTN
 * events to send" log line appears; a script is parsed into a transaction id and its log lines,
 * while a log line alone means nothing was sent. The upload tests check that completing a
 * transaction deletes exactly the events it sent, that a failed upload leaves them to be sent
 * again, and that events recorded later are left in place.
 */
package com.obnerex.community.ailtn

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import com.obnerex.community.AppTestRunner
import com.obnerex.community.TestApp
import com.obnerex.community.TestApp.loadedUrl
import com.obnerex.community.TestApp.webView
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.marker.duration
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import java.util.concurrent.FutureTask
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.QueueDispatcher
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(AppTestRunner::class)
class AiltnJsInterfaceTest {

    @Test
    fun `the page reads the device attributes with the native load time and the connection type`() {
        // An active mobile LTE network must be reported as "4G"; with no active network the report
        // is "No connection".
        val connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED))
        val activity = start()
        val ailtn = activity.ailtn()

        val attributes = JSONObject(page { ailtn.deviceAttributes() })
        assertEquals("My Community" to "android", attributes.getString("appName") to attributes.getString("osName"))
        // The store for a null user and community holds exactly one NativeLoad event, and its
        // duration is the load time the page receives.
        val nativeLoad = SalesforceAnalyticsManager.getInstance(null, null).eventStoreManager.fetchAllEvents().single { it.name == "NativeLoad" }
        assertEquals(nativeLoad.duration, attributes.getLong("nativeLoadTime"))
        assertEquals("4G", attributes.getString("connectionType"))
        connectivity.setActiveNetworkInfo(null)
        assertEquals("No connection", JSONObject(page { ailtn.deviceAttributes() }).getString("connectionType"))
    }

    @Test
    fun `the page uploads the stored events and their upload deletes them`() {
        val store = signIn()
        val activity = start()
        val ailtn = activity.ailtn()

        val (txnId, lines) = activity.ready(ailtn)!!
        // Each line carries the code "ailtn" and a data object with a non-empty schemaType.
        assertTrue(lines.all { it.getString("code") == "ailtn" && it.getJSONObject("data").getString("schemaType").isNotEmpty() })
        // Event ids are read from the payload JSON string inside each line's data, so they can be
        // matched against the store.
        val sent = ids(lines)
        assertTrue(sent.isNotEmpty() && store.fetchAllEvents().map { it.eventId }.containsAll(sent))

        page { ailtn.ailtnUploadComplete(txnId) }
        TestApp.waitFor("the uploaded events deleted") { store.fetchAllEvents().none { it.eventId in sent } }
    }

    @Test
    fun `events stay stored until the upload of a transaction that sent them completes`() {
        val store = signIn()
        val activity = start()
        val ailtn = activity.ailtn()
        fun stored() = store.fetchAllEvents().map { it.eventId }

        // After a failed upload a new ready call must send the same events again, in a new
        // transaction.
        val (_, failedLines) = activity.ready(ailtn)!!
        page { ailtn.ailtnUploadFailed("offline") }
        val (txnId, lines) = activity.ready(ailtn)!!
        assertTrue(ids(lines).containsAll(ids(failedLines)))

        // WebAppLoaded is recorded after the transaction was built, so it counts among the later
        // events, which no completion so far may delete.
        page { ailtn.webAppBootstrapDone() }
        TestApp.waitFor("the web app loaded event") { store.fetchAllEvents().any { it.name == "WebAppLoaded" } }
        val later = stored() - ids(lines).toSet()
        // An id no transaction has does nothing; only completing txnId deletes, and only the
        // events that transaction sent.
        page { ailtn.ailtnUploadComplete("unknown") }
        page { ailtn.ailtnUploadComplete(txnId) }
        TestApp.waitFor("the uploaded events deleted") { stored().none { it in ids(lines) } }
        assertTrue(later.isNotEmpty() && stored().containsAll(later))

        // Drains the store: each round must send at least one line, and the loop stops once ready
        // gets no payload.
        while (true) {
            val (next, nextLines) = activity.ready(ailtn) ?: break
            assertTrue(nextLines.isNotEmpty())
            page { ailtn.ailtnUploadComplete(next) }
            TestApp.waitFor("the uploaded events deleted") { stored().none { it in ids(nextLines) } }
        }
    }

    /**
     * The fail-fast queue has nothing queued, so the server answers each request with an error at
     * once instead of waiting; the community URL is the instance URL plus "s/", and the user's
     * event store is returned.
     */
    private fun signIn() = MockWebServer().apply { dispatcher = QueueDispatcher().apply { setFailFast(true) } }.url("/").toString()
        .let { UserAccount("token", it, "005A1", "00DA1", "0DBA1", it + "s/") }
        .also { UserAccountManager.getInstance().signIn(it) }
        .let { SalesforceAnalyticsManager.getInstance(it, it.communityId).eventStoreManager }

    /**
     * Waits until the screen has loaded any URL before the page's calls are played.
     */
    private fun start() = TestApp.launchMain().get().also { TestApp.waitFor("the start page") { it.loadedUrl != null } }

    /**
     * The cast fails if the object registered under that name is not an AiltnJsInterface.
     */
    private fun CommunitiesWebviewActivity.ailtn() = shadowOf(webView).getJavascriptInterface("_NativeAiltn") as AiltnJsInterface

    /**
     * Runs the call on a new thread and blocks until it returns, so main-thread work it posts is
     * left to the looper.
     */
    private fun <T> page(call: () -> T): T = FutureTask(call).also { Thread(it).start() }.get()

    private fun ids(lines: List<JSONObject>) = lines.map { JSONObject(it.getJSONObject("data").getString("payload")).getString("id") }

    /** The transaction id and log lines the app hands the page once it is ready, or null when it hands none. */
    private fun CommunitiesWebviewActivity.ready(ailtn: AiltnJsInterface): Pair<String, List<JSONObject>>? {
        fun nothingToSend() = ShadowLog.getLogs().count { "No AILTN events to send" in it.msg }
        // Both the last script and the count of empty-store logs are kept, since either one may
        // change in answer.
        val before = shadowOf(webView).lastEvaluatedJavascript to nothingToSend()
        page { ailtn.webAppReadyToReceiveAILTN() }
        TestApp.waitFor("the AILTN payload") { (shadowOf(webView).lastEvaluatedJavascript to nothingToSend()) != before }
        // An unchanged script means only the log changed, so nothing was sent.
        val script = shadowOf(webView).lastEvaluatedJavascript.takeIf { it != before.first } ?: return null
        assertTrue(script.startsWith("window._NativeAiltnReceivePayload("))
        // Cuts the call down to its argument list and wraps it in brackets to parse as a JSON
        // array, e.g. fn("t1", {...}) becomes ["t1", {...}].
        val args = JSONArray("[" + script.substringAfter("(").substringBeforeLast(")") + "]")
        val lines = args.getJSONObject(1).getJSONArray("logLines")
        return args.getString(0) to (0 until lines.length()).map { lines.getJSONObject(it) }
    }
}
