/*
 * Drives the web page's downloadFile call through the JavaScript bridge under Robolectric and
 * checks what reaches Android's DownloadManager. A MockWebServer stands in for the org's REST API:
 * it answers only the sobject paths in a fixed table and returns 404 for everything else, and a
 * signed-in UserAccount points at it. The private download extension calls the bridge off the test
 * thread, waits for the script that settles the page's promise, and returns resolve or reject. The
 * first test then reads the last enqueued request from the shadowed DownloadManager. A separate
 * plain unit test checks the entity types that record id key prefixes map to.
 */
package com.obnerex.community.downloads

import android.app.DownloadManager
import android.widget.TextView
import com.obnerex.community.AppTestRunner
import com.obnerex.community.TestApp
import com.obnerex.community.TestApp.loadedUrl
import com.obnerex.community.TestApp.webView
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.bridge.BridgeJsInterface
import com.obnerex.community.sfdcid.SfdcId
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import java.util.concurrent.FutureTask
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(AppTestRunner::class)
class NativeDownloadTest {

    @Test
    fun `a file the page asks for is fetched by Android's download manager with the session's token`() {
        // Keys are the request path after /sobjects/, so each lookup the app makes must match
        // exactly, including the percent-encoded comma between fields; the last two entries let a
        // knowledge article id resolve first to its article type and then to that type's name and
        // content type fields.
        val records = mapOf(
            "ContentDocument/069A1?fields=LatestPublishedVersionId" to """{"LatestPublishedVersionId": "068A1"}""",
            "ContentVersion/068A1?fields=Title%2CFileExtension" to """{"Title": "report", "FileExtension": "pdf"}""",
            "Attachment/00PA1?fields=Name%2CContentType" to """{"Name": "photo.png", "ContentType": "image/png"}""",
            "KnowledgeArticleVersion/ka0A1?fields=ArticleType" to """{"ArticleType": "FAQ__kav"}""",
            "FAQ__kav/ka0A1?fields=Doc__Name__s%2CDoc__ContentType__s" to """{"Doc__Name__s": "guide.txt", "Doc__ContentType__s": "text/plain"}""")
        val org = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                // Any path not in the table gets a 404 response with no body.
                override fun dispatch(request: RecordedRequest) = records[request.path!!.substringAfter("/sobjects/")]
                    ?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
            }
            start()
        }
        val community = org.url("/community/").toString()
        // Signs in with token-7 against the mock server; the URIs below are compared after
        // stripping the community URL, so downloads are expected to be built on that base.
        UserAccountManager.getInstance().signIn(UserAccount("token-7", org.url("/").toString(), "005A1",
            "00DA1", "0DBA1", community))
        val activity = TestApp.launchMain().get()
        TestApp.waitFor("the start page") { activity.loadedUrl != null }
        // Robolectric's shadow keeps every enqueued request, so requestCount and getRequest show
        // what the app handed to DownloadManager.
        val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))

        // Returns the settled promise, then the newest request's URI relative to the community
        // URL, its title, MIME type and Authorization value; the request read is the one whose id
        // is one below the count, and single fails if that header is absent or repeated.
        fun download(recordId: String, fieldId: String? = null): List<Any?> {
            val settled = activity.download(recordId, fieldId)
            val request = shadowOf(downloads.getRequest(downloads.requestCount - 1L))
            return listOf(settled, request.uri.toString().removePrefix(community), request.title, request.mimeType,
                request.requestHeaders.single { it.first == "Authorization" }.second)
        }
        // A ContentDocument 069A1 goes through its latest version 068A1, so the file is that
        // version's VersionData, named from Title plus FileExtension as report.pdf, with the MIME
        // type taken from the extension.
        assertEquals(listOf("resolve", "services/data/v52.0/sobjects/ContentVersion/068A1/VersionData",
            "report.pdf", "application/pdf", "Bearer token-7"), download("069A1"))
        TestApp.waitFor("the download started snack") {
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text.toString() == "Download started"
        }
        // An Attachment needs no second lookup: its Name and ContentType are used as they are.
        assertEquals(listOf("resolve", "services/data/v52.0/sobjects/Attachment/00PA1/Body",
            "photo.png", "image/png", "Bearer token-7"), download("00PA1"))
        // For an article the caller names the body field Doc__Body__s, and the name and type come
        // from Doc__Name__s and Doc__ContentType__s on the article type fetched first.
        assertEquals(listOf("resolve", "services/data/v52.0/sobjects/FAQ__kav/ka0A1/Doc__Body__s",
            "guide.txt", "text/plain", "Bearer token-7"), download("ka0A1", "Doc__Body__s"))
        // An id of another entity type rejects, and so does an article id with no field id;
        // neither enqueues anything, so the count stays at the three above.
        assertEquals("reject", activity.download("001A1"))
        assertEquals("reject", activity.download("ka0A1"))
        assertEquals(3, downloads.requestCount)
    }

    @Test
    fun `with nobody signed in the page's download asks to log in and enqueues nothing`() {
        val activity = TestApp.launchMain().get()
        TestApp.waitFor("the start page") { activity.loadedUrl != null }

        // The promise still resolves, but the app shows a login dialog instead of enqueuing a
        // download.
        assertEquals("resolve", activity.download("069A1"))
        assertEquals("Log in to download this file.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertEquals(0, shadowOf(activity.getSystemService(DownloadManager::class.java)).requestCount)
    }

    /** Asks for the record's file as the page does; returns how the app settles the page's promise. */
    private fun CommunitiesWebviewActivity.download(recordId: String, fieldId: String? = null): String {
        // The object the page sees, registered on the WebView under _NativeBridge.
        val bridge = shadowOf(webView).getJavascriptInterface("_NativeBridge") as BridgeJsInterface
        val data = JSONObject().put("recordId", recordId).putOpt("fieldId", fieldId).toString()
        // invokeNative runs on its own thread through a FutureTask, the way a WebView calls
        // interface methods off the main thread, and get blocks until it returns; the id is
        // JSON-quoted because the check below looks for it in quoted form in the evaluated script.
        val id = JSONObject.quote(FutureTask { bridge.invokeNative("downloadFile", data) }.also { Thread(it).start() }.get().id)
        var script = ""
        // Polls the last script the shadow WebView evaluated until it mentions this call's id, and
        // keeps that script for parsing.
        TestApp.waitFor("the page's promise") { shadowOf(webView).lastEvaluatedJavascript.orEmpty().also { script = it }.contains(id) }
        // The script reads window._NativePromises.<outcome>(...), so the text between that prefix
        // and the first parenthesis is resolve or reject.
        return script.removePrefix("window._NativePromises.").substringBefore("(")
    }
}

/**
 * The first three characters choose the type: 069, 068, 00P and ka0 each map to their type, 00p
 * and kA0 match as well, and other prefixes, ids shorter than a prefix and the empty id are
 * Unknown.
 */
class EntityTypeTest {

    @Test
    fun `a record id's key prefix tells its entity type`() {
        mapOf("0694A1" to EntityType.ContentDocument, "0684A1" to EntityType.ContentVersion,
            "00P4A1" to EntityType.Attachment, "00p4A1" to EntityType.Attachment,
            "ka04A1" to EntityType.KnowledgeArticle, "kA04A1" to EntityType.KnowledgeArticle,
            "0014A1" to EntityType.Unknown, "06" to EntityType.Unknown, "" to EntityType.Unknown
        ).forEach { (id, type) -> assertEquals(id, type, SfdcId(id).entityType) }
    }
}
