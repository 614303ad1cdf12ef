/*
 * Runs the playground build from its start: on a fresh install the main screen starts
 * PlaygroundSelectorActivity, which shows the EULA and, once it is agreed to, the community form.
 * openSelector and openForm replay that path, and submit fills the community and login URL fields,
 * clicks launch and drains the main looper. httpsServer starts a MockWebServer over HTTPS on
 * loopback and installs a default SSLSocketFactory that trusts its certificate, so the app's
 * probes of the entered URLs reach it. marked reads the latest analytics event for a marker, from
 * the guest store or from a given user's store, to confirm what was recorded.
 */
package com.obnerex.community.playground

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.Spinner
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.obnerex.community.AppTestRunner
import com.obnerex.community.TestApp
import com.obnerex.community.TestApp.loadedUrl
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.activity.PlaygroundSelectorActivity
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.library.R
import com.obnerex.community.marker.GlobalMarker
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import com.salesforce.androidsdk.config.LoginServerManager
import java.net.InetAddress
import java.net.URL
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.obnerex.community.R as AppR

/** The playground build's jobs, each from the app's start: the main screen, then the selector it hands over to. */
@RunWith(AppTestRunner::class)
class PlaygroundSelectorTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = CommunityLibraryInjector.component.playgroundManager
    /**
     * Used both in the URLs and as the certificate's subject name, so HTTPS hostname checks match.
     */
    private val loopback = InetAddress.getLoopbackAddress().hostAddress

    @Test
    fun `the selector shows the EULA until it is agreed to, and then no more`() {
        val selector = openSelector()
        TestApp.waitFor("the EULA") { selector.shown(R.id.playgroundEula) }
        assertFalse(selector.shown(R.id.playgroundCommunitySelection))
        // The EULA is loaded from a bundled asset; the next line checks that asset's text
        // directly, since the shadow WebView renders nothing.
        assertEquals("file:///android_asset/eula.html", shadowOf(selector.findViewById<WebView>(R.id.playgroundEulaWebView)).lastLoadedUrl)
        assertTrue(app.assets.open("eula.html").reader().readText().contains("End User License Agreement"))

        selector.findViewById<View>(R.id.playgroundEulaAgree).performClick()
        TestApp.waitFor("the community form") { selector.shown(R.id.playgroundCommunitySelection) }
        assertFalse(selector.shown(R.id.playgroundEula))
        assertTrue(marked(GlobalMarker.PlaygroundAcceptedEula) != null)

        // A new selector goes straight to the form, so acceptance is stored and not just held by
        // the first activity.
        val again = Robolectric.buildActivity(PlaygroundSelectorActivity::class.java).setup().get()
        TestApp.waitFor("the community form again") { again.shown(R.id.playgroundCommunitySelection) }
        assertFalse(again.shown(R.id.playgroundEula))
    }

    @Test
    fun `the URL fields are checked, then probed, with the button off while probing`() {
        val form = openForm()
        assertEquals("https://", form.layout(R.id.urlInputTextLayout).prefixText)
        form.submit("")
        assertEquals(app.getString(AppR.string.playground_invalid_url_empty_url), form.layout(R.id.urlInputTextLayout).error)
        form.submit("not a url")
        assertEquals(app.getString(AppR.string.playground_invalid_url_invalid_url), form.layout(R.id.urlInputTextLayout).error)
        // The URL is valid but does not end in /s/, so it gets the no-slash-s error.
        form.submit("https://example.com/s")
        assertEquals(app.getString(AppR.string.playground_invalid_url_no_slash_s), form.layout(R.id.urlInputTextLayout).error)
        // With a good community URL the login field is checked too; its error lives in the
        // advanced options, which are opened to show it.
        form.submit("example.com/s/", "not a url")
        assertTrue(form.layout(R.id.urlInputTextLayout).error.isNullOrEmpty())
        assertEquals(app.getString(AppR.string.playground_invalid_url_invalid_url), form.layout(R.id.loginUrlInputEditTextLayout).error)
        assertTrue(form.shown(R.id.advancedOptionsLayout))

        // The latch holds back the server's answer, so the test can see the button disabled while
        // the probe is in flight.
        val answer = CountDownLatch(1)
        val server = httpsServer(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Each request waits up to 10 seconds for the latch to open, then gets 404.
                answer.await(10, TimeUnit.SECONDS)
                return MockResponse().setResponseCode(404)
            }
        })
        // The server binds a free port and then releases it, so connecting to that port fails.
        val closed = MockWebServer().apply { start(InetAddress.getLoopbackAddress(), 0); shutdown() }
        val button = form.findViewById<View>(R.id.launchCommunityButton)
        form.submit("$loopback:${server.port}/s/", "$loopback:${closed.port}/")
        TestApp.waitFor("the probe") { !button.isEnabled }
        answer.countDown()
        TestApp.waitFor("the answers") { button.isEnabled }
        // A server that answers gives an error naming its status code, while a failed connection
        // gives the generic error; either way the form stays open.
        assertEquals(app.getString(AppR.string.community_request_failed_error_code, "404"), form.layout(R.id.urlInputTextLayout).error)
        assertEquals(app.getString(AppR.string.community_request_failed_error), form.layout(R.id.loginUrlInputEditTextLayout).error)
        assertFalse(form.isFinishing)
        server.shutdown()
    }

    @Test
    fun `a community that answers is stored and opened in the main screen as the signed-out playground user`() {
        val form = openForm()
        // A signed-in user and another login server are set first, so the test can show that the
        // launch signs the user out and switches the login server.
        val user = UserAccount("token", "https://$loopback", "005", "00D", "0DB", "https://$loopback/s/")
        UserAccountManager.getInstance().signIn(user)
        val sdk = CommunityLibraryInjector.component.sdkManager
        sdk.loginServerManager.setSelectedLoginServer(LoginServerManager.LoginServer("Other", "https://other.example.com", true))
        // One empty response, status 200 by default, is queued for the probe.
        val server = httpsServer(null).apply { enqueue(MockResponse()) }
        val site = "https://$loopback:${server.port}"

        form.submit("$loopback:${server.port}/s/")
        TestApp.waitFor("the launch") { form.isFinishing }
        val community = runBlocking { manager.getCommunity() } as ValidCommunity
        assertEquals("$site/s/ $site/", "${community.communityUrl} ${community.loginUrl}")
        assertEquals("Playground Community $site/", sdk.loginServerManager.selectedLoginServer.let { "${it.name} ${it.url}" })
        assertNull(UserAccountManager.getInstance().currentUser)
        // The URL marker is found in the event store of the user who was signed in.
        assertEquals("$site/s/", marked(GlobalMarker.PlaygroundUrlEntered, user)!!.attributes.getString("url"))

        // The selector hands over by starting the main screen; that intent is relaunched here to
        // check what it loads.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(CommunitiesWebviewActivity::class.java.name, next.component?.className)
        val main = TestApp.launchMain(next).get()
        TestApp.waitFor("the community") { main.loadedUrl != null }
        assertEquals("$site/s/", main.loadedUrl)
        TestApp.waitFor("the selection marker") { marked(GlobalMarker.IsCommunitySelected) != null }
        // The selection marker records both URLs, a not-logged-in org id and a false login flag.
        val snapshot = marked(GlobalMarker.IsCommunitySelected)!!.attributes
        assertEquals("$site/s/ $site/ orgId:not_logged_in false",
            listOf("CommunityURL", "LoginURL", "OrgID", "UserLoggedIn").joinToString(" ") { snapshot.get(it).toString() })
        server.shutdown()
    }

    @Test
    fun `the release-coverage list fills both fields with the chosen community`() {
        val form = openForm()
        // In this build the list holds two communities, and choosing one fills both fields.
        val spinner = form.findViewById<Spinner>(R.id.communitySpinner)
        assertEquals(View.VISIBLE, spinner.visibility)
        assertEquals(listOf("My Community", "My Community (sandbox)"), (0 until spinner.count).map { spinner.getItemAtPosition(it).toString() })
        spinner.setSelection(1)
        // Idles so the spinner's selection listener runs before the fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("https://mycommunity-sandbox.example.com/s/", form.layout(R.id.urlInputTextLayout).editText!!.text.toString())
        assertEquals("https://mycommunity-sandbox.example.com", form.layout(R.id.loginUrlInputEditTextLayout).editText!!.text.toString())
    }

    @Test
    fun `a community that does not load offers to go back to the selector`() {
        // The stored community sits on loopback's default HTTPS port, where the test starts no
        // server, so it cannot load.
        runBlocking {
            manager.acceptEula()
            manager.setCommunity(URL("https://$loopback/s/"), URL("https://$loopback/"), "Playground Community")
        }
        val main = TestApp.launchMain().get()
        TestApp.waitFor("the community") { main.loadedUrl == "https://$loopback/s/" }
        // Waits up to 30 seconds, idling half a second per poll, so the app's timed check can show
        // its recovery button.
        TestApp.waitFor("the go-back offer", 30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            main.findViewById<Button>(R.id.action)?.isShown == true
        }
        val goBack = main.findViewById<Button>(R.id.action)
        assertEquals(app.getString(AppR.string.ux_check_recover_go_back), goBack.text)
        goBack.performClick()
        TestApp.waitFor("the selector") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            main.isFinishing
        }
        assertEquals(PlaygroundSelectorActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun `the advanced options toggle opens and closes the login URL with its arrow`() {
        val form = openForm()
        val toggle = form.findViewById<MaterialButton>(R.id.advancedOptionsToggleButton)
        // The first click opens the options and the second closes them; the icon is checked by the
        // drawable resource it was created from.
        for ((shown, arrow) in listOf(true to R.drawable.ic_keyboard_arrow_up_black_24dp, false to R.drawable.ic_keyboard_arrow_down_black_24dp)) {
            toggle.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(shown, form.shown(R.id.advancedOptionsLayout))
            assertEquals(arrow, shadowOf(toggle.icon).createdFromResId)
        }
    }

    /** The app's start on a new install: the main screen hands over to the selector. */
    private fun openSelector(): PlaygroundSelectorActivity {
        val main = TestApp.launchMain()
        // The selector is built from the intent the main screen started, so it receives what the
        // app passed.
        val next = shadowOf(main.get()).nextStartedActivity
        // Destroys the main screen before the selector is built.
        main.pause().stop().destroy()
        return Robolectric.buildActivity(PlaygroundSelectorActivity::class.java, next).setup().get()
    }

    private fun openForm(): PlaygroundSelectorActivity = openSelector().apply {
        TestApp.waitFor("the EULA") { shown(R.id.playgroundEula) }
        findViewById<View>(R.id.playgroundEulaAgree).performClick()
        TestApp.waitFor("the community form") { shown(R.id.playgroundCommunitySelection) }
    }

    private fun PlaygroundSelectorActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun PlaygroundSelectorActivity.layout(id: Int) = findViewById<TextInputLayout>(id)

    private fun PlaygroundSelectorActivity.submit(community: String, login: String = "") {
        layout(R.id.urlInputTextLayout).editText!!.setText(community)
        layout(R.id.loginUrlInputEditTextLayout).editText!!.setText(login)
        findViewById<View>(R.id.launchCommunityButton).performClick()
        // Drains queued main-thread work so that validation errors and visibility changes are in
        // place before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A null user reads the guest store; lastOrNull gives the latest event with the marker's name,
     * or null if there is none.
     */
    private fun marked(marker: GlobalMarker, user: UserAccount? = null) =
        SalesforceAnalyticsManager.getInstance(user, user?.communityId).eventStoreManager.fetchAllEvents()
            .lastOrNull { it.name == marker.toString() }

    /** An HTTPS server on loopback whose certificate the app's connections trust. */
    private fun httpsServer(dispatcher: Dispatcher?): MockWebServer {
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName(loopback).build()
        // Replaces the process-wide default socket factory for HttpsURLConnection, so the change
        // outlasts this server; each call trusts only its own new certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(
            HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build().sslSocketFactory())
        return MockWebServer().apply {
            // false serves HTTPS directly rather than acting as a tunnelling proxy.
            useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
            dispatcher?.let { this.dispatcher = it }
            // Port 0 picks a free port on loopback.
            start(InetAddress.getLoopbackAddress(), 0)
        }
    }
}
