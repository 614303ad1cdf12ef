/*
 * Checks how the app handles an incoming push from start to finish. A payload map, with overrides
 * for each test, goes into the SDK's push receiver. The tests then read the shadowed notification
 * manager, the intent behind a tap, and the analytics markers recorded for the signed-in user. The
 * local org serves the sender's picture and also records the thumbnail request, so each test signs
 * in first: that points the account's instance URL at the org and supplies the bearer token.
 * Notifications and markers appear off the test thread, so every check polls through
 * TestApp.waitFor.
 */
package com.obnerex.community.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import com.fasterxml.jackson.databind.ObjectMapper
import com.obnerex.community.AppTestRunner
import com.obnerex.community.TestApp
import com.obnerex.community.TestApp.loadedUrl
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.marker.GlobalMarker
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import com.salesforce.androidsdk.analytics.model.InstrumentationEvent.ErrorType
import com.salesforce.androidsdk.app.SalesforceSDKManager
import com.salesforce.marketingcloud.MarketingCloudSdk
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class PushTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the shadow of the notification manager again instead of
     * holding one from construction.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * The org, user and session ids match the account that signIn creates. The timestamp doubles
     * as the notification id, and an empty imageUrl means no picture unless a test overrides it.
     */
    private val push = mapOf("oid" to "00DO1", "uid" to "005U1", "sid" to "0D5S1", "alertTitle" to "Ann mentioned you",
        "alertBody" to "Ann: see the new post", "alert" to "Ann mentioned you in a post", "timestamp" to "1700000000000",
        "imageUrl" to "", "notifType" to "MENTION", "badge" to "1")

    /** The org, which also serves the sender's picture, a 3×2 PNG. */
    private val org = MockWebServer().apply {
        // The PNG is encoded once on the JVM with ImageIO, so the icon's size can be compared with
        // a known 3×2 image.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        dispatcher = object : Dispatcher() {
            // Any path other than the thumbnail gets a 404, so a wrong picture URL gives no image
            // instead of a wrong one.
            override fun dispatch(request: RecordedRequest) =
                if (request.path == "/thumb.png") MockResponse().setBody(Buffer().write(png)) else MockResponse().setResponseCode(404)
        }
    }

    /**
     * The instance URL is the local org, which is where the thumbnail request and its bearer token
     * go. The last argument is the community base that the tap's link is built on.
     */
    private fun signIn() = UserAccountManager.getInstance().signIn(
        UserAccount("token", org.url("/").toString(), "005U1", "00DO1", "0DBC1", "https://mycommunity.example.com/s"))

    /**
     * Map plus pairs replaces matching keys: receive("timestamp" to "2") keeps every other field
     * of the base payload.
     */
    private fun receive(vararg changes: Pair<String, String>) =
        SalesforceSDKManager.getInstance().pushNotificationReceiver.onPushMessageReceived(push + changes)

    private fun shown(id: Int): Notification {
        // Posting is asynchronous, so this waits until a notification with that id exists before
        // returning it.
        TestApp.waitFor("notification $id") { notifications.getNotification(id) != null }
        return notifications.getNotification(id)
    }

    private fun marked(marker: GlobalMarker) = UserAccountManager.getInstance().currentUser.let {
        // Reads every analytics event stored for the current user and its community id, then keeps
        // those whose name is the marker enum's name.
        SalesforceAnalyticsManager.getInstance(it, it?.communityId).eventStoreManager.fetchAllEvents().filter { e -> e.name == marker.name }
    }

    @Test
    fun `a community push is shown as a notification whose tap opens its page`() {
        signIn()
        receive("imageUrl" to org.url("/thumb.png").toString())
        // The id is the timestamp cut to 32 bits by Long.toInt: 1700000000000 keeps its low 32
        // bits, 3487918080, which is read as the signed value -807049216.
        val shown = shown(1700000000000.toInt())
        assertEquals("Push", shown.channelId)
        // The title comes from alertTitle, the text from alert, and the expanded text from
        // alertBody.
        assertEquals(listOf("Ann mentioned you", "Ann mentioned you in a post", "Ann: see the new post"),
            listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT, Notification.EXTRA_BIG_TEXT).map { shown.extras.getCharSequence(it).toString() })
        assertEquals(3 to 2, shown.getLargeIcon().bitmap.let { it.width to it.height })
        // takeRequest with a zero timeout returns null once the queue is empty, which ends the
        // sequence; first throws if no thumbnail request was recorded.
        val thumbnail = generateSequence { org.takeRequest(0, TimeUnit.SECONDS) }.first { it.path == "/thumb.png" }
        assertEquals("Bearer token", thumbnail.getHeader("Authorization"))
        assertTrue(shown.flags and Notification.FLAG_AUTO_CANCEL != 0)
        TestApp.waitFor("the shown marker") { marked(GlobalMarker.PushOsNotificationShown).isNotEmpty() }

        // savedIntent is the Intent wrapped by the notification's PendingIntent, which is what a
        // tap would launch.
        val tap = shadowOf(shown.contentIntent).savedIntent
        val link = "https://mycommunity.example.com/s/0D5S1"
        assertEquals(listOf(CommunitiesWebviewActivity::class.java.name, Intent.ACTION_VIEW, link, true),
            listOf(tap.component?.className, tap.action, tap.dataString, tap.getBooleanExtra("isPush", false)))
        val activity = TestApp.launchMain(tap).get()
        // The main screen opens the link through the community's front door, passing the account's
        // token as sid and the encoded link as retURL.
        TestApp.waitFor("the linked page") { activity.loadedUrl == "https://mycommunity.example.com/s/secur/frontdoor.jsp?sid=token&retURL=" + Uri.encode(link) }
        assertTrue(marked(GlobalMarker.DeepLink).single().attributes.getBoolean("isPushNotification"))
        org.shutdown()
    }

    @Test
    fun `an untitled push shows its body as title, a bad picture URL is left out, and a marketing or malformed push is left alone`() {
        signIn()
        // Worker threads report failures only to the default handler, so it is swapped for one
        // that collects them and restored after the checks.
        val crashes = Collections.synchronizedList(mutableListOf<Throwable>())
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        // Called directly so imageUrl is absent rather than empty; the count of two below shows
        // this push is not posted.
        SalesforceSDKManager.getInstance().pushNotificationReceiver.onPushMessageReceived(push - "imageUrl")
        // The mid key marks a marketing push; it is expected to post nothing.
        receive("mid" to "MC1", "timestamp" to "1")
        // With an empty title the body becomes the title, and a relative picture URL cannot be
        // turned into a full URL.
        receive("timestamp" to "2", "alertTitle" to "", "alert" to "Ann: hi", "alertBody" to "Ann: hi", "imageUrl" to "thumb.png")
        // Starting and then shutting down a server yields a URL with no listener, so loading the
        // picture fails.
        val closed = MockWebServer().apply { start(); shutdown() }.url("/thumb.png")
        receive("timestamp" to "3", "notifType" to "like", "imageUrl" to closed.toString())
        val untitled = shown(2)
        assertEquals("Ann: hi", untitled.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // A push titled from its body carries no separate text, expanded text or template.
        assertEquals(listOf(null, null, null), listOf(Notification.EXTRA_TEXT, Notification.EXTRA_BIG_TEXT, Notification.EXTRA_TEMPLATE).map { untitled.extras.get(it) })
        assertEquals(listOf(null, null), listOf(untitled, shown(3)).map { it.getLargeIcon() })
        TestApp.waitFor("both shown") { marked(GlobalMarker.PushOsNotificationShown).size == 2 }
        // Only the pushes with timestamps 2 and 3 were posted.
        assertEquals(2, notifications.size())
        assertEquals(emptyList<Throwable>(), crashes)
        Thread.setDefaultUncaughtExceptionHandler(handler)
        // The relative URL is recorded as an error marker carrying the raw value.
        assertEquals("thumb.png", marked(GlobalMarker.PushThumbnailUrlNormalized).single { it.errorType == ErrorType.error }.attributes.getString("imageUrl"))
        // Each of the two bad pictures leaves a warning, not an error.
        assertEquals(listOf(ErrorType.warn, ErrorType.warn), marked(GlobalMarker.PushThumbnailImageLoaded).map { it.errorType })

        val mapper = ObjectMapper()
        // An unrecognised notifType string maps to Unknown instead of failing conversion, while a
        // missing sid does fail.
        assertEquals(listOf(NotificationType.Mention, NotificationType.Unknown),
            listOf("MENTION", "badge").map { mapper.convertValue(push + ("notifType" to it), Payload::class.java).notificationType })
        assertThrows(IllegalArgumentException::class.java) { mapper.convertValue(push - "sid", Payload::class.java) }

        val drawer = (SalesforceSDKManager.getInstance().pushNotificationReceiver as PushPresenter).drawerManager
        drawer.openCommunityActivity { putExtra("n", 1) }
        // A second call with different extras must carry the new extra, so extras from an earlier
        // call do not stick to the pending intent.
        assertEquals(2, shadowOf(drawer.openCommunityActivity { putExtra("n", 2) }).savedIntent.getIntExtra("n", 0))
        org.shutdown()
    }

    @Test
    fun `with no marketing settings, start-up records a warning and initialises no marketing SDK`() {
        // The marker is written during start-up without any sign-in, so the test only waits for
        // it.
        TestApp.waitFor("the marketing start") { marked(GlobalMarker.MarketingCloudInitialized).isNotEmpty() }
        assertEquals(ErrorType.warn, marked(GlobalMarker.MarketingCloudInitialized).single().errorType)
        // The callback fails the test if it ever runs.
        MarketingCloudSdk.requestSdk { fail("The marketing SDK was initialised") }
    }
}
