/*
 * Checks the send_logs flow and the AppCenter crash setup under Robolectric, with IngestionServer
 * standing in for AppCenter's ingestion endpoint and collecting each posted batch. sendLogs
 * launches the main activity with the send_logs intent and waits until the activity moves its task
 * to the back. It then parses the mailto intent the activity started into to, subject and body
 * fields. marked reads the analytics events of one marker from the guest store and, when someone
 * is signed in, from the user's store, so the tests can check which steps were recorded and with
 * what error type. The crash-setup test reaches the registered FeedbackCrashListener by reflection
 * to read the log attachment it builds.
 */
package com.obnerex.community.feedback

import android.content.Intent
import android.net.Uri
import android.os.Looper
import appcenter.IngestionServer
import com.microsoft.appcenter.crashes.Crashes
import com.microsoft.appcenter.crashes.model.ErrorReport
import com.obnerex.community.AppTestRunner
import com.obnerex.community.TestApp
import com.obnerex.community.marker.GlobalMarker
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import com.salesforce.androidsdk.analytics.model.InstrumentationEvent.ErrorType
import java.time.Duration
import java.util.Base64
import java.util.UUID
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.QueueDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class FeedbackTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Passed to IngestionServer in the tests where uploads succeed; a random secret instead makes
     * the upload come back Unauthorized.
     */
    private val appSecret = "6f1c7a52-3b0e-4d8a-9c55-2e7b1d4f8a90"
    /**
     * Expected start of every uploaded or attached log: build type, community URL, then a
     * separator line.
     */
    private val logHeader = "Build type: Unknown\nCommunity URL: https://mycommunity.example.com/s/\n---\n"

    /**
     * null selects the guest store; distinct drops the duplicate null when nobody is signed in, so
     * events are not counted twice.
     */
    private fun marked(marker: GlobalMarker) = listOf(null, UserAccountManager.getInstance().currentUser).distinct()
        .flatMap { SalesforceAnalyticsManager.getInstance(it, it?.communityId).eventStoreManager.fetchAllEvents() }
        .filter { it.name == marker.name }

    /** Opens the app with the send_logs action: the mail's fields as a mail app reads them, or null for none. */
    private fun sendLogs(): Map<String, String>? {
        // Waits up to 20 seconds for the task to move to the back; by then any mail intent has
        // already been started.
        val activity = TestApp.launchMain(Intent("send_logs")).get()
        TestApp.waitFor("the feedback sent", 20_000) { shadowOf(activity).isTaskMovedToBack }
        // No started activity means no mail app was opened, and the caller gets null.
        val mail = shadowOf(app).nextStartedActivity ?: return null
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // A URI of the form mailto:<to>?subject=...&body=... splits into the recipient and the
        // query; limit 2 keeps any later question mark inside the query.
        val (to, query) = mail.dataString!!.removePrefix("mailto:").split("?", limit = 2)
        // Each value is URI-decoded, and the recipient is added under the key to.
        return query.split("&").associate { it.substringBefore("=") to Uri.decode(it.substringAfter("=")) } + ("to" to to)
    }

    /**
     * Body lines look like " Name: value" with one leading space; single fails if the line is
     * missing or appears twice.
     */
    private fun Map<String, String>.bodyLine(name: String) = getValue("body").lines().single { it.startsWith(" $name: ") }.substringAfter(": ")

    @Test
    fun `send logs uploads the app's log to AppCenter, then opens a mail with the diagnostic id and link`() {
        // With fail-fast set, the queue dispatcher answers at once with a failure when its queue
        // is empty, as it is here, instead of waiting for an enqueued response.
        val org = MockWebServer().apply { (dispatcher as QueueDispatcher).setFailFast(true) }
        UserAccountManager.getInstance().signIn(UserAccount("token", org.url("/").toString(), "005U1", "00DO1", null, null))
        IngestionServer(appSecret).use { server ->
            val mail = sendLogs()!!
            // Picks the batch whose first log is the managed error; its second log is the
            // attachment, tied to the error through errorId.
            val (error, attachment) = server.received.map { it["logs"].toList() }.single { it[0]["type"].asText() == "managedError" }
            val id = error["id"].asText()
            assertEquals("UploadLogByFeedback", error["exception"]["type"].asText())
            assertEquals(id, attachment["errorId"].asText())
            // The attachment data is Base64; once decoded it must begin with the header and
            // contain the uploader's line naming this diagnostic id.
            val log = String(Base64.getDecoder().decode(attachment["data"].asText()))
            assertTrue(log, log.startsWith(logHeader) && "AppCenterLogUploader: About to upload AppCenter log with diagnostic id $id" in log)

            // The mail carries this search link both URI-encoded and plain.
            val link = "https://appcenter.ms/orgs/obnerex/apps/my-community-android/crashes/search?q=$id&filter="
            assertEquals(setOf("to", "subject", "body"), mail.keys)
            assertEquals("feedback@community.example", mail["to"])
            assertEquals("Android feedback for My Community (com.example.communityapp)", mail["subject"])
            assertEquals(listOf("005U1", id, Uri.encode(link), link),
                listOf("User id", "Diagnostic id", "Diagnostic link (encoded)", "Diagnostic link").map { mail.bodyLine(it) })
            // Analytics records the upload with the same diagnostic id, and records the opened
            // mail app with no error.
            assertEquals(id, marked(GlobalMarker.FeedBackUploadedAppCenterLogs).single().attributes.getString("diagnosticId"))
            assertNull(marked(GlobalMarker.FeedbackOpenedExternalApp).single().errorType)
        }
        org.shutdown()
    }

    @Test
    fun `a refused upload and an unreachable server give their reasons in the mail, and no mail app a toast`() {
        // A secret the server does not know: the upload is refused, and the reason Unauthorized
        // takes the place of the id and both links, while the unsigned user shows as guest user.
        IngestionServer(UUID.randomUUID().toString()).use {
            val mail = sendLogs()!!
            assertEquals("guest user", mail.bodyLine("User id"))
            assertEquals(List(3) { "Unauthorized" }, listOf("Diagnostic id", "Diagnostic link (encoded)", "Diagnostic link").map { mail.bodyLine(it) })
        }
        // No IngestionServer is running now, so the upload cannot connect and the connection error
        // text becomes the diagnostic id.
        val unreachable = sendLogs()!!.bodyLine("Diagnostic id")
        assertTrue(unreachable, unreachable.startsWith("Failed to connect to in.appcenter.ms"))
        // Both failed uploads so far are recorded, each with error type error.
        assertEquals(List(2) { ErrorType.error }, marked(GlobalMarker.FeedBackUploadedAppCenterLogs).map { it.errorType })

        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which stands for a device without a mail app.
        shadowOf(app).checkActivities(true)
        assertNull(sendLogs())
        assertEquals("An email client is needed to send feedback.", ShadowToast.getTextOfLatestToast())
        // The two earlier mails opened without error; the third attempt records one.
        assertEquals(listOf(null, null, ErrorType.error), marked(GlobalMarker.FeedbackOpenedExternalApp).map { it.errorType })
    }

    @Test
    fun `at start AppCenter reports crashes with the facade's key, attaching the app's log`() {
        IngestionServer(appSecret).use { server ->
            TestApp.waitFor("AppCenter registered") { marked(GlobalMarker.FeedbackRegisteredAppCenter).isNotEmpty() }
            // Each poll idles the main looper for a second so AppCenter's batching timer can fire
            // and send the startService log listing only Crashes.
            TestApp.waitFor("AppCenter's start sent, in its batch time") {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                server.received.flatMap { it["logs"] }.any { it["type"].asText() == "startService" && it["services"].map { s -> s.asText() } == listOf("Crashes") }
            }
        }
        val crashes = Crashes.getInstance()
        // getInstanceListener is private on Crashes, so reflection reads the listener the app
        // registered.
        val listener = crashes.javaClass.getDeclaredMethod("getInstanceListener").apply { isAccessible = true }.invoke(crashes)
        // An empty ErrorReport is enough, because the attachment is built from the current log
        // alone.
        val attachment = (listener as FeedbackCrashListener).getErrorAttachments(ErrorReport()).single()
        val log = String(attachment.data)
        assertEquals("log.txt", attachment.fileName)
        assertTrue(log, log.startsWith(logHeader) && "FeedbackManager: AppCenter registered" in log)
    }
}
