/*
 * Follows the sandbox permission flow through the real app. Each sign-in makes the app send a SOQL
 * query to the local org, and the answer sets SandboxManager's status and decides whether a
 * notification offers the sandbox. The notification's actions, and resuming the main screen, then
 * move the status between states. Every sign-in goes through the signIn helper, which queues
 * exactly one answer on the org and waits for one more SandboxPermissionGranted marker for that
 * account. That keeps queued answers and recorded requests in step. Notification and status checks
 * read shared app state, which each test starts from fresh.
 */
package com.obnerex.community.sandbox

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import com.obnerex.community.AppTestRunner
import com.obnerex.community.TestApp
import com.obnerex.community.TestApp.loadedUrl
import com.obnerex.community.TestApp.webView
import com.obnerex.community.activity.CommunitiesLoginActivity
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.drawer.DrawerBroadcastReceiver
import com.obnerex.community.sandbox.SandboxManager.Status
import com.obnerex.community.stash.Stash
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import com.salesforce.androidsdk.analytics.model.InstrumentationEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/**
 * Sign-in and the sandbox switch, from the app's start: the org is a local server answering the
 * SOQL query on UserPermissionAccess; the sign-in server hands in the account.
 */
@RunWith(AppTestRunner::class)
class SandboxSwitchTest {

    /**
     * Answers are queued in order, and each is consumed by the next permission query; requestCount
     * counts every query so far.
     */
    private val org = MockWebServer()
    private val app get() = RuntimeEnvironment.getApplication()
    private val component get() = CommunityLibraryInjector.component
    /**
     * A getter, so each read sees the injected manager's current status.
     */
    private val status get() = component.sandboxManager.status
    /**
     * Built lazily, on first use inside a test, with the org's URL as the instance URL and no
     * community URL.
     */
    private val user by lazy { UserAccount("token-1", org.url("/").toString(), "005U1", "00DO1", null, null) }

    @After
    fun stopOrg() = org.shutdown()

    @Test
    fun `signing in through the login activity runs the user switch, asks the org and shows the user's community`() {
        val main = start()
        val page = main.get().webView
        // A front-door URL without a session is the step that makes the main screen hand over to
        // the login activity.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://mycommunity.example.com/secur/frontdoor.jsp?retURL=%2Fs%2F")
        val login = startedLogin()
        // The main screen is paused while login is in front and resumed after sign-in, which is
        // when it reloads.
        main.pause()
        assertEquals("https://mycommunity.example.com", shadowOf(login.webView).lastLoadedUrl)
        shadowOf(login.webView).webViewClient.onPageStarted(login.webView, "https://mycommunity.example.com/?un=someone", null)
        TestApp.waitFor("the login page marker") { markers("NativeLoginLoadingUrl", null).isNotEmpty() }
        // The marker stores the loaded URL with its query replaced, so a user name in the query
        // never reaches analytics.
        assertEquals("https://mycommunity.example.com/ (query hidden)", markers("NativeLoginLoadingUrl", null).single().attributes.getString("url"))

        signIn(allowed(true))
        TestApp.waitFor("the login activity to finish") { login.isFinishing }
        assertEquals(1, markers("NativeLoginAuthenticated").size)
        val asked = org.takeRequest()
        // The query string is form-encoded, so spaces in the SOQL appear as plus signs.
        assertTrue(asked.path!!, asked.path!!.contains("SELECT+PermissionsSandboxTestingInCommunityApp+FROM+UserPermissionAccess"))
        assertEquals("Bearer token-1", asked.getHeader("Authorization"))
        assertEquals(Status.Allowed, status)
        main.resume()
        TestApp.waitFor("the user's community") { main.get().loadedUrl != COMMUNITY }
        // This account has no community URL, so the front door is built on the org URL with its
        // trailing slash removed.
        assertEquals(frontDoor(org.url("/").toString().trimEnd('/'), "token-1"), main.get().loadedUrl)
    }

    @Test
    fun `an allowed user is offered the sandbox in a notification, unless already on it`() {
        val main = start(SANDBOX)
        val granted = signIn(allowed(true))
        // A granted permission records its marker with no error type.
        assertNull(granted.errorType)
        assertEquals(Status.Allowed, status)
        // No notification, because the page last finished was the sandbox one.
        assertNull(shown())

        finishPage(main.get(), COMMUNITY)
        signIn(allowed(true))
        val notification = shown()!!
        assertEquals("SandboxLogin", notification.channelId)
        assertEquals("A sandbox is available for testing", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // The text is the sandbox host and path without the scheme.
        assertEquals("mycommunity-sandbox.example.com/s/", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(listOf("Log in", "Dismiss"), notification.actions.map { it.title.toString() })
    }

    @Test
    fun `a refusal or an unreadable answer hides the notification and records why, and nobody signed in changes nothing`() {
        val main = start()
        signIn(allowed(true))
        assertNotNull(shown())
        val refused = signIn(allowed(false))
        // A refusal cancels the notification that the earlier grant had posted.
        assertNull(shown())
        assertEquals(Status.NotAllowed, status)
        assertEquals(InstrumentationEvent.ErrorType.error, refused.errorType)

        component.sdkManager.logout(null, false)
        // With nobody signed in, the user-switch broadcast must not query the org; the count of
        // two requests proves it, and no marker is written under a null account.
        main.get().settle("the switch to nobody") { app.sendBroadcast(Intent(UserAccountManager.USER_SWITCH_INTENT_ACTION)) }
        assertEquals(Status.NotAllowed, status)
        assertEquals(2, org.requestCount)
        assertTrue(markers("SandboxPermissionGranted", null).isEmpty())

        // Each answer is expected to leave the status Unknown; the reason texts are collected to
        // compare after the loop.
        val reasons = listOf(allowed(), allowed(true, true), MockResponse().setResponseCode(500)).map { answer ->
            signIn(answer).also { assertEquals(Status.Unknown, status) }.attributes.getString("reason")
        }
        assertEquals(listOf(
            "The JSON response had 0 records, so the permission could not be determined.",
            "The JSON response had 2 records, so the permission could not be determined.",
            "Fetching permission failed with HTTP 500"), reasons)
    }

    @Test
    fun `Log in on the sandbox notification signs the user out and signs in at the sandbox, which the main screen then shows`() {
        val main = start()
        signIn(allowed(true))
        // Action 0 is "Log in". Sending its PendingIntent signs the user out and starts the
        // sandbox login.
        shown()!!.actions[0].actionIntent.send()
        val login = startedLogin()
        main.pause()
        assertEquals(Status.WaitingForLogin, status)
        assertNull(UserAccountManager.getInstance().currentUser)
        assertEquals("https://mycommunity-sandbox.example.com", shadowOf(login.webView).lastLoadedUrl)

        // A second account on the same local org whose community URL is the sandbox, so the front
        // door below uses the sandbox host and token-2.
        signIn(allowed(true), UserAccount("token-2", org.url("/").toString(), "005S1", "00DS1", "0DBS1", "https://mycommunity-sandbox.example.com"))
        main.resume()
        TestApp.waitFor("the sandbox community") { main.get().loadedUrl != COMMUNITY }
        assertEquals(frontDoor("https://mycommunity-sandbox.example.com", "token-2"), main.get().loadedUrl)
    }

    @Test
    fun `Dismiss removes the notification and resuming does not bring it back until the next sign-in`() {
        val main = start()
        signIn(allowed(true))
        // Action 1 is "Dismiss".
        shown()!!.actions[1].actionIntent.send()
        TestApp.waitFor("the dismissal") { status == Status.DoNotNotifyUntilNextLogin && shown() == null }
        // Waiting for the resume's coroutines to finish ensures the null check below is not made
        // before a repost could happen.
        main.get().settle("the resume") { main.pause().resume() }
        assertNull(shown())

        signIn(allowed(true))
        assertNotNull(shown())
    }

    @Test
    fun `resuming shows the notification again while allowed and not on the sandbox`() {
        val main = start()
        signIn(allowed(true))
        // Clearing notifications without changing the status shows that a resume alone reposts the
        // offer.
        app.getSystemService(NotificationManager::class.java).cancelAll()
        main.pause().resume()
        TestApp.waitFor("the notification again") { shown() != null }

        finishPage(main.get(), SANDBOX)
        main.get().settle("the resume on the sandbox") { main.pause().resume() }
        // Once the sandbox page has finished loading, a resume does not repost.
        assertNull(shown())
    }

    @Test
    fun `an unknown or missing action reaching the drawer receiver is only logged`() {
        app.sendBroadcast(Intent(app, DrawerBroadcastReceiver::class.java).putExtra(DrawerBroadcastReceiver.EXTRA_ACTION, "OpenTheMoon"))
        app.sendBroadcast(Intent(app, DrawerBroadcastReceiver::class.java))
        TestApp.waitFor("two warnings") {
            // Both broadcasts are logged under the CommunityApp tag with the same message, one for
            // the unknown action and one for no action.
            ShadowLog.getLogsForTag("CommunityApp").count { it.msg.endsWith("An unknown action was requested.") } == 2
        }
        assertEquals(Status.Unknown, status)
        // Neither broadcast starts an activity or moves the status off Unknown.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun `the status is stored in one row by fixed ids and read back by the next start`() {
        val converter = StatusConverter()
        // The stored ids follow the order in which the enum constants are declared, 0 through 5,
        // and read back in the same order.
        assertEquals(listOf(0, 1, 2, 3, 4, 5), Status.values().map { converter.convertToDatabaseValue(it) })
        assertEquals(Status.values().toList(), (0..5).map { converter.convertToEntityProperty(it) })
        assertEquals(0, converter.convertToDatabaseValue(null))
        // A null stored value, or an id outside 0..5 such as 99, reads back as Unknown, and a null
        // status is written as 0.
        assertEquals(listOf(Status.Unknown, Status.Unknown), listOf(converter.convertToEntityProperty(null), converter.convertToEntityProperty(99)))

        assertEquals(Status.Unknown, status)
        runBlocking {
            component.sandboxManager.disableSandboxUntilNextLogin()
            // Two writes in a row must still leave one row, holding the later status.
            component.sandboxManager.switchToSandbox()
        }
        val box = component.boxStore.boxFor(Sandbox::class.java)
        assertEquals(1, box.count())
        // A new Stash over the same box reads the stored row; Sandbox(Status.Unknown) is only what
        // it would use if the box were empty.
        assertEquals(Status.WaitingForLogin, Stash(component.boxStore, box, Sandbox(Status.Unknown)).cached.lastStatus)
    }

    /** Starts the app, its web view having finished loading [page]. */
    private fun start(page: String = COMMUNITY): ActivityController<CommunitiesWebviewActivity> {
        // The page is finished by hand, since the shadow web view never reports a finished load on
        // its own.
        val main = TestApp.launchMain()
        TestApp.waitFor("the start page") { main.get().loadedUrl != null }
        finishPage(main.get(), page)
        return main
    }

    private fun finishPage(activity: CommunitiesWebviewActivity, url: String) =
        shadowOf(activity.webView).webViewClient.onPageFinished(activity.webView, url)

    /** The sign-in server hands in the account and the org answers; gives the permission's marker. */
    private fun signIn(answer: MockResponse, account: UserAccount = user): InstrumentationEvent {
        org.enqueue(answer)
        // Counting the markers before signing in lets a repeat sign-in with the same account wait
        // for its own new marker.
        val before = markers("SandboxPermissionGranted", account).size
        UserAccountManager.getInstance().signIn(account)
        TestApp.waitFor("the permission check") { markers("SandboxPermissionGranted", account).size > before }
        return markers("SandboxPermissionGranted", account).last()
    }

    /** The front door that opens the start page of [site] with the session of [token]. */
    private fun frontDoor(site: String, token: String) =
        "$site/secur/frontdoor.jsp?sid=$token&retURL=" + Uri.encode("$site/s/")

    /**
     * Builds a query answer with one record for each flag: allowed(true) gives totalSize 1 and one
     * record set to true, while allowed() gives 0 records, which the app cannot decide on.
     */
    private fun allowed(vararg records: Boolean) = MockResponse().setBody(
        """{"totalSize":${records.size},"done":true,"records":[${records.joinToString { """{"PermissionsSandboxTestingInCommunityApp":$it}""" }}]}""")

    /**
     * The event store is chosen by account and community id; passing null reads events recorded
     * with no user.
     */
    private fun markers(name: String, account: UserAccount? = user) =
        SalesforceAnalyticsManager.getInstance(account, account?.communityId).eventStoreManager.fetchAllEvents().filter { it.name == name }

    private fun shown(): Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.singleOrNull()

    private fun startedLogin(): CommunitiesLoginActivity {
        var intent: Intent? = null
        TestApp.waitFor("the login activity") {
            // Each poll consumes started intents until the login activity's intent appears,
            // dropping any other intents it passes.
            intent = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == CommunitiesLoginActivity::class.java.name }
            intent != null
        }
        return Robolectric.buildActivity(CommunitiesLoginActivity::class.java, intent).setup().get()
    }

    private val CommunitiesLoginActivity.webView: WebView
        get() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView

    /** Runs [step] and waits until the coroutines it started on the main screen have finished. */
    private fun CommunitiesWebviewActivity.settle(what: String, step: () -> Unit) {
        // The activity's own coroutine Job is read, and children already running before the step
        // are ignored. The wait ends when no new child is still active, and !! throws if the
        // activity's context has no Job.
        val running = coroutineContext[Job]!!.children.toSet()
        step()
        TestApp.waitFor(what) { coroutineContext[Job]!!.children.none { it.isActive && it !in running } }
    }

    private companion object {
        const val COMMUNITY = "https://mycommunity.example.com/s/"
        const val SANDBOX = "https://mycommunity-sandbox.example.com/s/"
    }
}
