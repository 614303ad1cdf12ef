/*
 * Tests what the main screen's web view clients do for the page. It covers which links stay
 * inside, open a custom tab or another app, go through the front door or sign out, and how links
 * map to locations. It also covers storing static files, the script bridge, recovery from a failed
 * load, and the chrome client's console, location and file chooser. A MockWebServer plays the org,
 * serving one script and 404 for everything else, and signIn() makes a user whose instance is that
 * server. Tests call the activity's WebViewClient and WebChromeClient through Robolectric shadows
 * as the web view would, then read the results from started intents, toasts, logs and analytics
 * events.
 */
package com.obnerex.community.webview

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import androidx.browser.customtabs.CustomTabsIntent
import com.obnerex.community.AppTestRunner
import com.obnerex.community.TestApp
import com.obnerex.community.TestApp.loadedUrl
import com.obnerex.community.TestApp.webView
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.current.CurrentUriProvider
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.supercharger.CachedFile
import com.obnerex.community.uri.Location
import com.obnerex.community.uri.UriLocationManager
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import java.io.File
import java.net.URI
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class WebViewJobsTest {

    /**
     * The community's site; its s/ path is the start page, and relative links resolve against it.
     */
    private val site = "https://mycommunity.example.com/"
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Serves only /s/app.js, as a script whose Content-Type carries a charset, so the file store
     * test can see the charset split off.
     */
    private val org = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/s/app.js" -> MockResponse().setBody("var a = 1;").setHeader("Content-Type", "application/javascript; charset=utf-8")
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    /**
     * Shuts the org server down after each test.
     */
    @After
    fun stop() = org.shutdown()

    /**
     * Signs in a user on the org server with the given token, or with none when null is passed.
     */
    private fun signIn(token: String? = "token") = UserAccount(token, org.url("/").toString(), "005x", "00Dx", "0DBx", site)
        .also { UserAccountManager.getInstance().signIn(it) }

    /**
     * Returns the screen only after it has loaded a first URL, so its clients are in place.
     */
    private fun started(intent: Intent = Intent(Intent.ACTION_MAIN)) = TestApp.launchMain(intent).get().also { activity ->
        TestApp.waitFor("the first page") { activity.loadedUrl != null }
    }

    private val CommunitiesWebviewActivity.client: WebViewClient get() = shadowOf(webView).webViewClient

    /**
     * Idling the main looper runs what the app posted for the link. True means the app took the
     * link; false means the web view loads it itself.
     */
    private fun CommunitiesWebviewActivity.open(url: String) = client.shouldOverrideUrlLoading(webView, url)
        .also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Events with the given name from the analytics stores of all the users given; null may be
     * passed to read that store too.
     */
    private fun events(name: String, vararg users: UserAccount?) = users.flatMap {
        SalesforceAnalyticsManager.getInstance(it, it?.communityId).eventStoreManager.fetchAllEvents()
    }.filter { it.name == name }

    /**
     * A plain GET for a subresource, not the main frame, with no redirect, gesture or headers,
     * like the requests the web view offers for interception.
     */
    private fun get(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun `links of the page stay in the web view, open a custom tab or another app, refresh, or sign out`() {
        val activity = started()
        val user = signIn()
        // Makes the start page the current one, so links are judged against it.
        activity.client.onPageFinished(activity.webView, "${site}s/")
        // Links under the site, on the sandbox host, or to a file download path on another host
        // all return false and load in the web view.
        val stay = listOf("${site}s/topic/1", "https://mycommunity-sandbox.example.com/s/x",
            "https://files.example.org/sfc/servlet.shepherd/version/download/068x")
        assertEquals(stay.map { false }, stay.map { activity.open(it) })
        // The site's error page is taken by the app but starts nothing.
        assertTrue(activity.open("${site}error.html"))
        assertNull(shadowOf(activity).peekNextStartedActivity())

        // An outside web link opens a custom tab: a VIEW intent carrying a session extra, plus a
        // CustomTabsTabShown event in the user's store.
        assertTrue(activity.open("https://www.example.org/news"))
        TestApp.waitFor("a custom tab") { shadowOf(activity).peekNextStartedActivity() != null }
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "https://www.example.org/news", true),
            listOf(tab.action, tab.dataString, tab.hasExtra(CustomTabsIntent.EXTRA_SESSION)))
        TestApp.waitFor("the tab marker") { events("CustomTabsTabShown", user).isNotEmpty() }

        // A mailto link starts another app while activities are not checked. After
        // checkActivities(true) nothing resolves the tel: link or the web link, and each gives the
        // no-app toast, two toasts in all.
        assertTrue(activity.open("mailto:someone@example.org"))
        TestApp.waitFor("a mail app") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("mailto:someone@example.org", shadowOf(activity).nextStartedActivity.dataString)
        shadowOf(app).checkActivities(true)
        assertTrue(activity.open("tel:+15550100"))
        TestApp.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "There are no installed apps that can open that link." }
        assertTrue(activity.open("https://www.example.org/news"))
        TestApp.waitFor("the same toast for a web link") { ShadowToast.shownToastCount() == 2 }

        // A front door link is not loaded as it stands: the app rebuilds it with the user's token
        // as sid and the absolute start page, URL-encoded, as retURL.
        assertTrue(activity.open("${site}secur/frontdoor.jsp?retURL=%2Fs%2F"))
        TestApp.waitFor("the start page through the front door") {
            activity.loadedUrl == "${site}secur/frontdoor.jsp?sid=token&retURL=" + Uri.encode("${site}s/")
        }
        // The logout link signs the user out within the app.
        assertTrue(activity.open("${site}secur/logout.jsp"))
        assertNull(UserAccountManager.getInstance().currentUser)
    }

    @Test
    fun `matchLocation takes the first case a link matches`() {
        val activity = started()
        activity.client.onPageFinished(activity.webView, "${site}s/")
        // The client serves as the current-URI source, read lazily, so relative links resolve
        // against the page set just before.
        val current = dagger.Lazy { activity.client as CurrentUriProvider }
        val locations = UriLocationManager(current, activity.buildManager, activity.playgroundManager)
        // Gives the location's class name, plus its URI for an Internal one, for example Community
        // followed by the resolved link.
        fun match(link: String) = runBlocking { locations.matchLocation(URI(link)) }.let {
            it.javaClass.simpleName + ((it as? Location.Internal)?.uri?.let { uri -> " $uri" } ?: "")
        }
        // Several links match more than one case, and the first case wins: a front door link whose
        // retURL is the logout page gives FrontDoor, not Logout. A host that only begins with the
        // site's host gives Web, a path without a leading slash gives Other, and an encoded space
        // stays encoded in the resolved link.
        mapOf(
            "https://x.example.org/secur/frontdoor.jsp?retURL=/secur/logout.jsp" to "FrontDoor",
            "${site}secur/logout.jsp" to "Logout",
            "${site}contenthub/x" to "Community ${site}contenthub/x",
            "https://mycommunity-sandbox.example.com/s/servlet/servlet.Integration" to "Sandbox https://mycommunity-sandbox.example.com/s/servlet/servlet.Integration",
            "https://x.example.org/servlet/networks/switch?startURL=/sfc/servlet.shepherd/x" to "Web",
            "${site}servlet/servlet.FileDownload?file=1" to "Download",
            "https://mycommunity.example.com.x.example.org/s/" to "Web",
            "mailto:someone@example.org" to "Other",
            "/s/topic/1" to "Community ${site}s/topic/1",
            "/s/my%20case" to "Community ${site}s/my%20case",
            "case/1" to "Other"
        ).forEach { (link, location) -> assertEquals(link, location, match(link)) }
    }

    @Test
    @Config(instrumentedPackages = ["com.obnerex.community.supercharger.WebviewSuperCharger"])
    fun `static files of the pages are stored, answered from the store, and cleared once expired`() {
        val controller = TestApp.launchMain()
        val activity = controller.get()
        val file = org.url("/s/app.js").toString()
        // The first request for the file is not answered from the store, yet the file gets stored;
        // the second request is answered from the store.
        assertNull(activity.client.shouldInterceptRequest(activity.webView, get(file)))
        val stored = activity.client.shouldInterceptRequest(activity.webView, get(file))!!
        // The org saw one request. The stored type application/javascript; charset=utf-8 comes
        // back split into the mime type application/javascript and the encoding utf-8.
        assertEquals(listOf("var a = 1;", "application/javascript", "utf-8", 1),
            listOf(stored.data.reader().readText(), stored.mimeType, stored.encoding?.lowercase(), org.requestCount))

        // Stored files are ObjectBox entities, one for the one file fetched.
        val files = CommunityLibraryInjector.component.boxStore.boxFor(CachedFile::class.java)
        assertEquals(1L, files.count())
        // Moving the clock one day and one second ahead, then pausing and resuming the screen,
        // leads the app to remove the expired file.
        ShadowSystemClock.advanceBy(Duration.ofDays(1).plusSeconds(1))
        controller.pause().resume()
        TestApp.waitFor("the expired file removed") { files.count() == 0L }
    }

    @Test
    fun `the page gets the native interfaces and the bridge script once it shows`() {
        val activity = started()
        val view = shadowOf(activity.webView)
        // _NativeAiltn and _NativeBridge are added from the start; _NativePromise is not.
        assertEquals(listOf(true, true, false),
            listOf("_NativeAiltn", "_NativeBridge", "_NativePromise").map { view.getJavascriptInterface(it) != null })
        // Once the page first becomes visible, the app evaluates the bridge-interface.js asset
        // unchanged.
        activity.client.onPageCommitVisible(activity.webView, "${site}s/")
        val script = app.assets.open("bridge-interface.js").reader().readText()
        TestApp.waitFor("the bridge script") { view.lastEvaluatedJavascript == script }
    }

    @Test
    fun `a failing load and a link that needs a missing account are recovered and recorded`() {
        // A user with no token plus a deep link to an article makes the load fail, and the app's
        // safeguard handles it.
        val user = signIn(token = null)
        val controller = TestApp.launchMain(Intent(Intent.ACTION_VIEW, Uri.parse("${site}s/article/A1")))
        val activity = controller.get()
        // Allows up to 30 s for both a Safeguard event and a CommunityWebViewLoadingUrl event
        // whose error type is error.
        TestApp.waitFor("the failed load recovered and recorded", 30_000) {
            events("Safeguard", user).isNotEmpty() && events("CommunityWebViewLoadingUrl", user).any { it.errorType?.name == "error" }
        }
        val failedAt = events("CommunityWebViewLoadingUrl", user).first { it.errorType?.name == "error" }.startTime
        // After recovery, links return false, the recovered toast shows, the user is signed out,
        // and the screen is recreated, loading the deep link again.
        assertFalse(activity.open("${site}s/topic/1"))
        assertFalse(activity.open("${site}s/"))
        assertEquals("The application has recovered from an internal error.", ShadowToast.getTextOfLatestToast())
        assertNull(UserAccountManager.getInstance().currentUser)
        TestApp.waitFor("the screen recreated") { controller.get() !== activity && controller.get().loadedUrl == "${site}s/article/A1" }
        // Safeguard events land in the user's store and in the null-user store; together they hold
        // an attempt and a recovery for each of two work numbers.
        TestApp.waitFor("four safeguard events", 30_000) { events("Safeguard", user, null).size == 4 }
        assertEquals(listOf("W-6481598 AttemptOk", "W-6481598 RecoverOk", "W-7241976 AttemptOk", "W-7241976 RecoverOk"),
            events("Safeguard", user, null).map { it.attributes.run { "${getString("workNumber")} ${getString("status")}" } }.sorted())
        // Each safeguard event starts no earlier than 60 s before the failed load and no later
        // than its own end; an empty list means none falls outside that range.
        assertEquals(emptyList<Any>(), events("Safeguard", user, null).filter { it.startTime !in failedAt - 60_000..it.endTime }.map { it.startTime })
    }

    @Test
    @Config(shadows = [FileChooserResult::class, UriGrants::class])
    fun `the chrome client logs the console, asks for location, and offers the camera beside the picker`() {
        val activity = started()
        val chrome = shadowOf(activity.webView).webChromeClient
        // A console message is logged under the CommunityApp tag as its level, its text, then its
        // source and line in parentheses.
        chrome.onConsoleMessage(ConsoleMessage("hello", "https://x.example.org/app.js", 7, ConsoleMessage.MessageLevel.LOG))
        assertTrue(ShadowLog.getLogsForTag("CommunityApp").any { it.msg.endsWith("LOG: hello (https://x.example.org/app.js:7)") })

        val answers = mutableListOf<Boolean>()
        // The first prompt asks Android, and granting coarse while denying fine answers the page
        // false; once the app holds both permissions, the second prompt answers true.
        chrome.onGeolocationPermissionsShowPrompt(site) { _, allow, _ -> answers += allow }
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED))
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        chrome.onGeolocationPermissionsShowPrompt(site) { _, allow, _ -> answers += allow }
        assertEquals(listOf(false, true), answers)

        // A camera app is installed, so the chooser can offer a capture intent beside the page's
        // picker.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera" } })
        val picked = mutableListOf<Array<Uri>?>()
        assertTrue(chrome.onShowFileChooser(activity.webView, { picked += it }, object : FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
        }))
        // The chooser is started for a result with the chrome client's request code. Its one
        // initial intent is the camera, writing to a content URI under the file provider's
        // temporary_images, and its main intent is the page's GET_CONTENT picker.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CommunityWebChromeClient.INPUT_FILE_REQUEST_CODE, chooser.requestCode)
        val camera = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        val photo = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content://com.obnerex.community.mycommunity.fileprovider/temporary_images/", photo.toString().substringBeforeLast('/') + "/")
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)

        // An OK result with no data means the camera was used. The page gets the photo's file in
        // the cache dir as a file: URI, and the camera's grant on the photo URI is revoked after
        // it was given.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null)
        val path = File(activity.cacheDir, "temporary_images/${photo.lastPathSegment}").absolutePath
        assertEquals(listOf("file:$path"), picked.single()!!.map { it.toString() })
        assertEquals(listOf("com.example.camera $photo", "revoked $photo"), UriGrants.log)
    }

    /** The device's web view provider answering a chooser result: the picked file, if any. */
    @Implements(FileChooserParams::class)
    class FileChooserResult {
        companion object {
            /**
             * Replaces the platform's parse: an array holding the result's data URI, only for
             * RESULT_OK with data, and null otherwise, which leads the app to fall back to the
             * camera photo.
             */
            @JvmStatic @Implementation
            fun parseResult(resultCode: Int, data: Intent?) = data?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let { arrayOf(it) }
        }
    }

    /** The device's activity manager, keeping the URI grants. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    class UriGrants : ShadowContextImpl() {
        /**
         * Records the receiving package and the URI instead of granting anything.
         */
        @Implementation
        fun grantUriPermission(toPackage: String, uri: Uri, modeFlags: Int) { log += "$toPackage $uri" }

        /**
         * Records the revoke together with its URI.
         */
        @Implementation
        fun revokeUriPermission(uri: Uri, modeFlags: Int) { log += "revoked $uri" }

        /**
         * A single log kept in the companion, which the test reads after the chooser result.
         */
        companion object { val log = mutableListOf<String>() }
    }
}
