/*
 * Robolectric tests of how the main web screen takes links, moves back through page history,
 * remembers which deep link it has read, and splits app use into sessions. Links come in as VIEW
 * intents built by view(); the screen is expected to load each one wrapped in frontDoor(), and
 * every link it takes adds a "DeepLink" event that events() reads back from the current user's
 * analytics store. The session test moves Robolectric's main looper clock by hand and reads the
 * single stored Session row after each pause and resume.
 */
package com.obnerex.community.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.obnerex.community.AppTestRunner
import com.obnerex.community.TestApp
import com.obnerex.community.TestApp.loadedUrl
import com.obnerex.community.TestApp.webView
import com.obnerex.community.activity.DeepLinkManager.DeepLink
import com.obnerex.community.ailtn.Session
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import java.time.Duration
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
class WebActivityJobsTest {

    /**
     * The community URL that the signed-in account is given; links on this host are the ones
     * routed to the screen.
     */
    private val site = "https://mycommunity.example.com/"

    /**
     * The "isPush" extra is only put when push is given, so a plain view(link) carries no extra at
     * all, and its deep link marker reads false.
     */
    private fun view(link: String, push: Boolean? = null) =
        Intent(Intent.ACTION_VIEW, Uri.parse(link)).apply { push?.let { putExtra("isPush", it) } }

    /**
     * The URL the screen is expected to load for a page: the page is percent-encoded whole into
     * retURL, so for example a path "/s/" becomes "%2Fs%2F".
     */
    private fun frontDoor(page: String) = "${site}secur/frontdoor.jsp?sid=token&retURL=" + Uri.encode(page)

    /**
     * Fetches every event in the current user's analytics store and keeps those with the given
     * name; with nobody signed in, the user and community id handed over are both null.
     */
    private fun events(name: String) = UserAccountManager.getInstance().currentUser.let {
        SalesforceAnalyticsManager.getInstance(it, it?.communityId).eventStoreManager.fetchAllEvents().filter { e -> e.name == name }
    }

    @Test
    fun `a link that opens the app is loaded once through the front door, and a new link replaces it`() {
        // Every request to the instance is answered with 404, so the test can only judge the
        // screen by the URLs it loads.
        val org = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(404)
            }
        }
        // The instance URL is the mock server, while the community URL is site, so links on site
        // count as the community's own.
        UserAccountManager.getInstance().signIn(UserAccount("token", org.url("/").toString(), "005x", "00Dx", "0DBx", site))
        val link = "${site}s/article/A1"
        val packages = RuntimeEnvironment.getApplication().packageManager
        // The manifest routes community links to the web screen and other hosts to no activity at
        // all.
        assertEquals(CommunitiesWebviewActivity::class.java.name, packages.resolveActivity(view(link), 0)?.activityInfo?.name)
        assertTrue(packages.queryIntentActivities(view("https://elsewhere.example.org/promo"), 0).isEmpty())
        // The first launch is marked as coming from a push, so the first marker must read true.
        val controller = TestApp.launchMain(view(link, push = true))
        TestApp.waitFor("the link") { controller.get().loadedUrl == frontDoor(link) }
        // Plays a page that asks for the front door with a relative retURL for the start page,
        // through the web view client the screen installed.
        fun pageSendsThroughFrontDoor() = controller.get().webView.let {
            shadowOf(it).webViewClient.shouldOverrideUrlLoading(it, "${site}secur/frontdoor.jsp?retURL=%2Fs%2F")
        }
        pageSendsThroughFrontDoor()
        TestApp.waitFor("the start page") { controller.get().loadedUrl == frontDoor("${site}s/") }
        // Recreating keeps the launch intent, so the launch link is loaded again over the start
        // page, and a second marker, still a push, is recorded.
        controller.recreate()
        TestApp.waitFor("the pending launch link, not the last page") { controller.get().loadedUrl == frontDoor(link) }

        // The new intent carries no "isPush" extra, and its link, not the start page the page asks
        // for next, must end up loaded.
        controller.newIntent(view("${site}s/article/B2"))
        pageSendsThroughFrontDoor()
        TestApp.waitFor("the new link") { controller.get().loadedUrl == frontDoor("${site}s/article/B2") }
        // Three markers: the launch, the recreation and the new intent, in that order, giving push
        // flags true, true, false.
        TestApp.waitFor("three deep link markers") { events("DeepLink").size == 3 }
        assertEquals(listOf(true, true, false), events("DeepLink").map { it.attributes.getBoolean("isPushNotification") })
        org.shutdown()
    }

    @Test
    fun `back goes back in the page history before leaving, and a recreated screen reopens the last page`() {
        // With no link in the launch intent the start page is loaded as it is, not through the
        // front door.
        val controller = TestApp.launchMain()
        val activity = controller.get()
        TestApp.waitFor("the start page") { activity.loadedUrl == "${site}s/" }
        val history = shadowOf(activity.webView)
        // Three entries leave topic/2 current with two pages behind it.
        listOf("${site}s/", "${site}s/topic/1", "${site}s/topic/2").forEach { history.pushEntryToHistory(it) }

        // Back steps to the previous page instead of closing the screen.
        activity.onBackPressed()
        assertEquals("${site}s/topic/1", activity.webView.url)
        controller.recreate()
        val again = controller.get()
        TestApp.waitFor("the last page") { again.loadedUrl == "${site}s/topic/1" }

        // Two entries leave one page behind: the first back goes to it and keeps the screen open,
        // the second has nothing behind it and finishes the activity.
        listOf("${site}s/topic/1", "${site}s/topic/3").forEach { shadowOf(again.webView).pushEntryToHistory(it) }
        again.onBackPressed()
        assertFalse(again.isFinishing)
        again.onBackPressed()
        assertTrue(again.isFinishing)
    }

    @Test
    fun `the deep link manager marks a link seen when read and keeps the state of a link that comes again`() {
        val links = DeepLinkManager()
        // A null intent, a SEND intent and a VIEW intent without data all leave the manager with
        // no link.
        listOf(null, Intent(Intent.ACTION_SEND, Uri.parse("${site}a")), Intent(Intent.ACTION_VIEW)).forEach { links.update(it) }
        assertEquals(DeepLink.None, links.deepLink)

        val a = Uri.parse("${site}a")
        val b = Uri.parse("${site}b")
        // Peeking does not change the state; the first read of deepLink returns Unseen and turns
        // it to Seen, so the next read returns Seen.
        links.update(view("${site}a"))
        assertEquals(DeepLink.Unseen(a), links.peek())
        assertEquals(DeepLink.Unseen(a), links.deepLink)
        assertEquals(DeepLink.Seen(a), links.deepLink)
        // The same link coming again keeps its Seen state instead of starting over.
        links.update(view("${site}a"))
        assertEquals(DeepLink.Seen(a), links.peek())
        // Once a different link comes, the state is Unseen again, and switching back to a is
        // Unseen too, so only the state of the latest link is kept.
        links.update(Intent(Intent.ACTION_MAIN, b))
        links.update(view("${site}b"))
        assertEquals(DeepLink.Unseen(b), links.peek())
        links.update(view("${site}a"))
        assertEquals(DeepLink.Unseen(a), links.peek())
    }

    @Test
    @Config(instrumentedPackages = ["com.obnerex.community.ailtn.AndroidTime"])
    fun `coming back 15 s or more after leaving records the past session and starts a new one, sooner records nothing`() {
        val controller = TestApp.launchMain()
        val sessions = CommunityLibraryInjector.component.boxStore.boxFor(Session::class.java)
        // Null unless exactly one session is stored.
        fun stored() = sessions.all.singleOrNull()
        val clock = shadowOf(Looper.getMainLooper())

        controller.pause()
        TestApp.waitFor("the pause") { (stored()?.endTimeMs ?: 0L) != 0L }
        val paused = stored()!!.endTimeMs
        // 14,999 ms is just short of 15 s, so the resume below continues the same session and the
        // next pause only moves its end time.
        clock.idleFor(Duration.ofMillis(14_999))
        controller.resume().pause()
        TestApp.waitFor("the second pause") { stored()!!.endTimeMs != paused }
        // Copied so the snapshot stays fixed while the stored row changes later.
        val first = stored()!!.copy()
        val left = first.endTimeMs
        assertEquals(14_999L, left - paused)
        // A full 15 s away reaches the limit, so this resume must close the first session and
        // start a new one.
        clock.idleFor(Duration.ofSeconds(15))
        controller.resume()

        TestApp.waitFor("a new session") { stored()!!.sessionId != first.sessionId }
        TestApp.waitFor("the session event") { events("AppSession").isNotEmpty() }
        // One AppSession event spans the first session, from its start to its last pause.
        assertEquals(listOf(first.startTimeMs to left), events("AppSession").map { it.startTime to it.endTime })
        assertNotEquals(first.startTimeMs, stored()!!.startTimeMs)
        // The running session has no end time yet, so its end is 0.
        assertEquals(0L, stored()!!.endTimeMs)
    }
}
