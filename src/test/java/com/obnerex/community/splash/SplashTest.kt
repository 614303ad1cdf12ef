/*
 * Drives the main screen's splash on Robolectric's main-looper clock and checks what the user sees
 * at each moment: the splash, the snackbar, the content, the retry and the messages. Each test
 * begins with start(), which stores the clock's start time. at() then runs the clock to a time
 * counted from that start, while pass() runs it for a given span. Analytics markers read from the
 * current user's event store show which stage the app has reached, and waitFor() blocks on them
 * before the clock moves on. Org plays a signed-in user's org over a MockWebServer, and
 * goOffline() plays Android dropping the default network.
 */
package com.obnerex.community.splash

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.obnerex.community.AppTestRunner
import com.obnerex.community.R as AppR
import com.obnerex.community.TestApp
import com.obnerex.community.TestApp.loadedUrl
import com.obnerex.community.TestApp.webView
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.ailtn.AiltnJsInterface
import com.obnerex.community.faultcheck.AccessFaultManager.AccessResult
import com.obnerex.community.library.R
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.GlobalMarker.CommunitySplashHiddenSurfaceApiDisabled
import com.obnerex.community.marker.GlobalMarker.CommunitySplashShown
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import com.salesforce.androidsdk.rest.ApiVersionStrings
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The splash of the main screen, from the app's start: the clock is Robolectric's, counted from
 * the start, and the page, Android and the org are played by the test.
 */
@RunWith(AppTestRunner::class)
class SplashTest {

    @Test
    fun `the page's bootstrap callback fades the splash out and the community in, recording the markers`() {
        // start() has already waited for the splash-shown marker, so the splash is up and the web
        // view is still hidden.
        val activity = start()
        assertTrue(activity.splash.isShown)
        assertEquals(View.GONE, activity.webView.visibility)
        // Reports the boot through the page's bridge object while the splash is still up.
        activity.bootstrapDone()
        waitFor(GlobalMarker.WebAppLoaded)
        waitFor(GlobalMarker.CommunitySplashHidden)
        // The 600 ms lets the fade animations finish before the final visibility and alpha are
        // read.
        pass(600)
        assertEquals(View.GONE, activity.splash.visibility)
        assertEquals(View.VISIBLE, activity.webView.visibility)
        assertEquals(1f, activity.webView.alpha)
        assertTrue(events().containsAll(listOf(CommunitySplashShown, GlobalMarker.CommunityJavaScriptCallbackInvoked,
            GlobalMarker.CommunitySplashHidden, GlobalMarker.WebAppLoaded).map { it.name }))
    }

    @Test
    fun `a slow load shows the loading snackbar after 1 s and the still loading text after 5 s`() {
        val activity = start()
        // At 950 ms, just below the 1 s mark, no snackbar is shown yet; 100 ms later the loading
        // label and its progress bar are up.
        at(950)
        assertNull(activity.snackbarText())
        at(1_050)
        assertEquals(activity.getString(AppR.string.splash_loading_label), activity.snackbarText())
        assertTrue(activity.findViewById<View>(R.id.snackbar_progressbar).isShown)
        // The loading label holds until 5 s; the check at 6 050 ms, past that step, sees the
        // still-loading text.
        at(4_950)
        assertEquals(activity.getString(AppR.string.splash_loading_label), activity.snackbarText())
        at(6_050)
        assertEquals(activity.getString(AppR.string.splash_still_loading_label), activity.snackbarText())
    }

    @Test
    fun `with no callback by 10 s the content shows with a retry that loads the community again, and a late callback shows it loaded`() {
        val activity = start()
        // At 9 950 ms, 50 ms before the 10 s timeout, the content is still hidden.
        at(9_950)
        assertEquals(View.GONE, activity.webView.visibility)
        timeOut(activity)
        assertEquals(View.VISIBLE, activity.webView.visibility)
        assertEquals(activity.getString(AppR.string.ux_check_recover_retry), activity.retry.text)
        // The callback arrives only after the timeout has shown the retry; the tap then reloads
        // the community, which is the second CommunityWebViewLoadingUrl marker.
        activity.bootstrapDone()
        pass(100)
        activity.retry.performClick()
        pass(500)
        waitFor(GlobalMarker.CommunityWebViewLoadingUrl, times = 2)
        assertEquals("https://mycommunity.example.com/s/", activity.loadedUrl)
        waitFor(GlobalMarker.CommunitySplashHidden)
        // After the reload the content-loaded message shows, and 3 s later it goes by itself.
        pass(1_500)
        assertEquals(activity.getString(AppR.string.ux_check_community_loaded), activity.message())
        pass(3_000)
        assertNull(activity.message())
    }

    @Test
    fun `a signed-in user whose org answers 403 on the sobjects path sees the content with the API access message, closed each time it shows`() {
        // Org(403) signs a user in, so the app's access check at start gets 403 from the sobjects
        // path.
        val org = Org(403)
        val activity = start()
        waitFor(CommunitySplashHiddenSurfaceApiDisabled)
        pass(1_600)
        assertEquals(View.VISIBLE, activity.webView.visibility)
        assertEquals(activity.getString(AppR.string.ux_problem_api_access_disabled), activity.message())
        // The API access message is still up just before the timeout; once it is closed, the
        // timeout brings the not-loaded message, which closes the same way.
        at(9_900)
        assertEquals(activity.getString(AppR.string.ux_problem_api_access_disabled), activity.message())
        activity.close()
        timeOut(activity)
        activity.close()
        // One call in all: the org is asked once during the whole start and is not asked again at
        // the timeout.
        assertEquals(1, org.calls.get())
        org.server.shutdown()
    }

    @Test
    fun `the access check maps the org's answers, only 403 giving no access, and a guest is not checked`() {
        // Answers go in turn. The app's own check at start takes the first 500, and after waiting
        // for that call the three direct checks below take 500, 200 and 403; any later call would
        // get 403 again.
        val org = Org(500, 500, 200, 403)
        val activity = start()
        TestApp.waitFor("the access check") { org.calls.get() == 1 }
        pass(2_000)
        // Calls the check directly, apart from the splash flow; the asserts after it show the
        // screen unchanged, with no message and no API-disabled marker.
        val check = { runBlocking { activity.accessFaultManager.checkApiAccess() } }
        assertEquals(AccessResult.FAIL(500), check())
        assertEquals(AccessResult.SUCCESS, check())
        assertEquals(AccessResult.NOACCESS, check())
        assertNull(activity.message())
        assertEquals(View.GONE, activity.webView.visibility)
        assertEquals(0, count(CommunitySplashHiddenSurfaceApiDisabled))
        org.server.shutdown()
        // With the server down the check ends in ERROR; once signed out it gives UNCHECKED without
        // asking the org, so the count stays at four.
        assertEquals(AccessResult.ERROR, check())
        UserAccountManager.getInstance().signOut()
        assertEquals(AccessResult.UNCHECKED, check())
        assertEquals(4, org.calls.get())
    }

    @Test
    fun `losing the network during the splash keeps it and says the device is offline`() {
        val activity = start()
        at(500)
        // Going offline at 500 ms, before the 1 s loading snackbar, puts the offline text in the
        // snackbar instead.
        goOffline()
        pass(600)
        assertEquals(activity.getString(AppR.string.splash_device_offline), activity.snackbarText())
        at(9_900)
        assertEquals(activity.getString(AppR.string.splash_device_offline), activity.snackbarText())
        // Up to 9 900 ms, being offline keeps the splash up and the content hidden.
        assertTrue(activity.splash.isShown)
        assertEquals(View.GONE, activity.webView.visibility)
    }

    @Test
    fun `a WebView below the minimum shows the update screen, whose button opens the store page`() {
        // Version 54.0.2840.85 is below the app's minimum, so the upgrade screen shows; its
        // message gives the major version, 54.
        val activity = start("54.0.2840.85")
        waitFor(GlobalMarker.CommunityWebkitUpgradeShown)
        pass(600)
        assertEquals(activity.getString(AppR.string.webkit_version, "54"), activity.webkitMessage())
        // Activities are not checked yet, so any intent starts, and the market link, the app's
        // first choice, is what opens.
        assertEquals(Uri.parse("market://details?id=com.android.chrome"), activity.updateWebkit())
    }

    @Test
    fun `an unreadable WebView version shows 0, and with no store app the button opens the store's web page`() {
        // An empty version string cannot be read, and the message shows it as version 0.
        val activity = start("")
        waitFor(GlobalMarker.CommunityWebkitUpgradeShown)
        pass(600)
        assertEquals(activity.getString(AppR.string.webkit_version, "0"), activity.webkitMessage())
        // A browser taking https views is installed, and checkActivities(true) makes intents that
        // nothing resolves fail to start, so the market link no longer opens and the store's https
        // page does.
        val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("https")
            })
        }
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome"), activity.updateWebkit())
    }

    @Test
    fun `only a more important error replaces the shown one, and a restarted cycle starts clean`() {
        // The latch holds back the org's answer, so the access check stays pending until the
        // device is offline.
        val gate = CountDownLatch(1)
        val org = Org(403, gate = gate)
        val activity = start()
        at(1_500)
        // Going offline at 1 500 ms, after the loading snackbar appeared, replaces its text with
        // the offline one.
        val online = goOffline()
        pass(600)
        assertEquals(activity.getString(AppR.string.splash_device_offline), activity.snackbarText())
        // Opening the gate lets the 403 arrive while offline; through 4 900 ms the content stays
        // hidden and no API-disabled marker is recorded, so the offline state is kept over the
        // access problem.
        gate.countDown()
        TestApp.waitFor("the access check") { org.calls.get() == 1 }
        at(4_900)
        assertEquals(View.GONE, activity.webView.visibility)
        assertEquals(0, count(CommunitySplashHiddenSurfaceApiDisabled))
        // The timeout still replaces the offline state with the not-loaded message and the retry.
        timeOut(activity)
        activity.retry.performClick()
        pass(500)
        // Retry restarts the cycle, the network comes back, and goOffline()() drops it and
        // restores it at once. The second splash-shown marker followed by the API-disabled marker
        // shows that the new cycle reaches the access result with none of the earlier offline
        // state left.
        online()
        goOffline()()
        waitFor(CommunitySplashShown, times = 2)
        waitFor(CommunitySplashHiddenSurfaceApiDisabled)
        org.server.shutdown()
    }

    @Test
    @OptIn(ExperimentalCoroutinesApi::class)
    fun `a restart drops the pending stage and cancels the run it replaces, so the stages end with the new run`() = runBlocking {
        // Counts producer starts, so each stage is tagged with its run; for example, 1.1 is run
        // one's first stage.
        val runs = AtomicInteger()
        val gate = CompletableDeferred<Unit>()
        // The 5 s timeout fails the test if the stage stream never ends.
        val received = withTimeout(5_000) {
            val stages = restartableProduce { val run = runs.incrementAndGet(); send("$run.1"); gate.await(); send("$run.2"); send("$run.3") }
            mutableListOf<String>().apply {
                for ((stage, restart) in stages) {
                    add(stage)
                    // The restart comes first and the gate opens only after it, so run one would
                    // go on to 1.2 if it had not been cancelled. The expected list has none of run
                    // one's later stages, and run two, finding the gate open, sends all three.
                    if (stage == "1.1") { restart(); gate.complete(Unit) }
                }
            }
        }
        assertEquals(listOf("1.1", "2.1", "2.2", "2.3"), received)
    }

    /**
     * The org of a signed-in user: answers the sobjects base path with [answers] in turn, the last
     * repeating, once [gate] opens.
     */
    private class Org(vararg answers: Int, val gate: CountDownLatch = CountDownLatch(0)) : Dispatcher() {
        private val codes = answers.toMutableList()
        /**
         * Counts only sobjects requests that got past the gate.
         */
        val calls = AtomicInteger()
        /**
         * The server starts on creation with this Org as its dispatcher, so its URL is ready for
         * the sign-in below.
         */
        val server = MockWebServer().also { it.dispatcher = this; it.start() }

        init {
            // The user's instance is the mock server, so the app's API calls reach dispatch().
            UserAccountManager.getInstance().signIn(UserAccount("token", server.url("/").toString(), "005A", "00DA", null, null))
        }

        override fun dispatch(request: RecordedRequest): MockResponse {
            // Any path other than the base sobjects path gets 404 without waiting and without
            // being counted.
            if (request.path != ApiVersionStrings.getBaseSObjectPath()) return MockResponse().setResponseCode(404)
            // Blocks the server thread until the gate opens; the default latch of count 0 never
            // blocks.
            gate.await()
            calls.incrementAndGet()
            // Pops from the front while more than one code is left, so the last code answers every
            // later call; Org(500, 500, 200, 403) answers 500, 500, 200, then 403 from then on.
            return MockResponse().setResponseCode(synchronized(codes) { if (codes.size > 1) codes.removeAt(0) else codes[0] })
        }
    }

    /**
     * Clock time at which the latest start() began; at() counts from it.
     */
    private var startedAt = 0L

    private fun start(webViewVersion: String = "120.0.6099.0"): CommunitiesWebviewActivity {
        startedAt = SystemClock.uptimeMillis()
        // Waiting for the splash-shown marker means every test begins with the splash up.
        return TestApp.launchMain(webViewVersion = webViewVersion).get().also { waitFor(CommunitySplashShown) }
    }

    /** Lets the app's clock run until [ms] after the start. */
    private fun at(ms: Long) = pass(startedAt + ms - SystemClock.uptimeMillis())

    /** Lets [ms] of the app's clock pass. */
    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Names of every event in the analytics store of the current user and its community; with
     * nobody signed in, both arguments are null.
     */
    private fun events() = UserAccountManager.getInstance().currentUser
        .let { SalesforceAnalyticsManager.getInstance(it, it?.communityId) }.eventStoreManager.fetchAllEvents().map { it.name }

    private fun count(marker: GlobalMarker) = events().count { it == marker.name }

    /**
     * Polls until the marker has been recorded at least the given number of times.
     */
    private fun waitFor(marker: GlobalMarker, times: Int = 1) = TestApp.waitFor("$marker x$times") { count(marker) >= times }

    /** The clock passes the 10 s timeout; then the not-loaded message shows. */
    private fun timeOut(activity: CommunitiesWebviewActivity) {
        // 50 ms past the 10 s timeout; the 1 600 ms after the marker lets the not-loaded message
        // finish appearing.
        at(10_050)
        waitFor(GlobalMarker.CommunitySplashHiddenViaTimeout)
        pass(1_600)
        assertEquals(activity.getString(AppR.string.ux_problem_community_not_loaded), activity.message())
        assertTrue(activity.retry.isShown)
    }

    /** Android loses the default network; the returned function brings it back. */
    private fun goOffline(): () -> Unit {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The network reported as lost now and as available again later; one must be active when
        // this is called.
        val network = connectivity.activeNetwork!!
        @Suppress("DEPRECATION") val info = connectivity.activeNetworkInfo
        // Both the active NetworkInfo and every registered callback are changed, so either way of
        // reading the network sees it gone.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(network) }
        // The returned function restores the saved info and reports the same network as available
        // again.
        return {
            shadowOf(connectivity).setActiveNetworkInfo(info)
            shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
        }
    }

    /**
     * Fetches the object the app registered on the web view under _NativeAiltn and calls it as the
     * page's script would.
     */
    private fun CommunitiesWebviewActivity.bootstrapDone() =
        (shadowOf(webView).getJavascriptInterface("_NativeAiltn") as AiltnJsInterface).webAppBootstrapDone()

    private val CommunitiesWebviewActivity.splash get() = findViewById<View>(R.id.splashContainer)

    private val CommunitiesWebviewActivity.retry get() = findViewById<Button>(R.id.action)

    /**
     * Gives a view's text only while it is actually shown; a missing or hidden view gives null,
     * which the tests use to mean the text is absent.
     */
    private fun CommunitiesWebviewActivity.shownText(id: Int) =
        findViewById<TextView>(id)?.takeIf { it.isShown }?.text?.toString()

    private fun CommunitiesWebviewActivity.snackbarText() = shownText(com.salesforce.androidsdk.R.id.snackbar_text)

    private fun CommunitiesWebviewActivity.message() = shownText(R.id.message)

    /** Taps the message's close button; the message goes. */
    private fun CommunitiesWebviewActivity.close() {
        // The 500 ms lets the message finish hiding before it is checked gone.
        findViewById<View>(R.id.close).performClick()
        pass(500)
        assertNull(message())
    }

    private fun CommunitiesWebviewActivity.webkitMessage() = shownText(R.id.invalidWebkitMessage)

    /** Presses the update button; gives the page the app opened. */
    private fun CommunitiesWebviewActivity.updateWebkit(): Uri? {
        // The update button must be shown before the press. The page opened is the data of the
        // next started activity, polled until one appears.
        assertTrue(findViewById<View>(R.id.invalidWebkitUpdate).isShown)
        findViewById<Button>(R.id.invalidWebkitUpdate).performClick()
        var started: Intent? = null
        TestApp.waitFor("the store") { shadowOf(this).nextStartedActivity?.also { started = it } != null }
        return started?.data
    }
}
