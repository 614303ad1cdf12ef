/*
 * Robolectric tests of importing a device contact as a Contact in the org, started by the page
 * through the "_NativeBridge" importContacts action. The Contacts provider plays the device's
 * contact data, the mock org records every Contact POST in posted and answers with whatever answer
 * holds, and importContact() invokes the bridge, runs the Android side the test passes in, then
 * returns how the page's promise was settled. The steps it needs run in order: the READ_CONTACTS
 * request when the permission is not held yet, then the contact picker, then the POST, ending in a
 * dialog with the outcome.
 */
package com.obnerex.community.contacts

import android.Manifest.permission.READ_CONTACTS
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.Settings
import com.obnerex.community.AppTestRunner
import com.obnerex.community.TestApp
import com.obnerex.community.TestApp.loadedUrl
import com.obnerex.community.TestApp.webView
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.bridge.BridgeJsInterface
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.FutureTask
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(AppTestRunner::class)
class ContactImportTest {

    /** The device's contacts, as Android's contacts provider serves their data rows. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * The URI, projection, selection and sort are ignored; only rows whose contact id equals
         * the single selection argument are served, so no arguments serve no rows, and more than
         * one makes single() throw.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(arrayOf(ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE, "data1", "data2", "data3")).apply {
                // Contact 7 has a full name, an email and a mobile number; contact 8 has a given
                // name and no family name.
                listOf(
                    arrayOf("7", StructuredName.CONTENT_ITEM_TYPE, null, "Ada", "Lovelace"),
                    arrayOf("7", Email.CONTENT_ITEM_TYPE, "ada@example.org", null, null),
                    arrayOf("7", Phone.CONTENT_ITEM_TYPE, "+1 555 0100", "${Phone.TYPE_MOBILE}", null),
                    arrayOf("8", StructuredName.CONTENT_ITEM_TYPE, null, "Grace", null)
                ).filter { it[0] == args?.single() }.forEach { addRow(it) }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /**
     * Written on the mock server's thread and read by the test, hence a thread-safe list.
     */
    private val posted = CopyOnWriteArrayList<String>()
    /**
     * Replaced by orgRefuses to make the org turn the next POSTs down.
     */
    private var answer = MockResponse().setResponseCode(201).setBody("""{"id": "003A1", "success": true, "errors": []}""")

    @Test
    fun `a contact picked on the device becomes a Contact in the org and resolves the page's promise`() {
        val activity = start()
        val settled = activity.importContact {
            activity.answerReadContacts(granted = true)
            activity.pick("7")
        }

        // The page receives only the new record's id.
        assertEquals("resolve" to """{"id":"003A1"}""", settled)
        assertEquals(mapOf("FirstName" to "Ada", "LastName" to "Lovelace", "Email" to "ada@example.org", "MobilePhone" to "+1 555 0100"),
            JSONObject(posted.single()).let { json -> json.keys().asSequence().associateWith { json.getString(it) } })
        assertEquals("The contact was imported.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun `a contact that is not imported rejects the page's promise and the user is told why`() {
        val activity = start()
        fun notImported(pick: () -> Unit): String {
            assertEquals("reject", activity.importContact(pick).first)
            return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        }
        assertEquals("Permission was not granted.", notImported { activity.answerReadContacts(granted = false) })
        // With the permission already held, the imports below go straight to the picker with no
        // request.
        shadowOf(activity.application).grantPermissions(READ_CONTACTS)
        fun orgRefuses(errorCode: String, message: String) {
            answer = MockResponse().setResponseCode(400).setBody("""[{"message": "$message", "errorCode": "$errorCode"}]""")
        }
        orgRefuses("DUPLICATES_DETECTED", "Use one of these records?")
        // A DUPLICATES_DETECTED refusal gets its own message; any other error code gets a general
        // message followed by the org's own one.
        assertEquals("This contact already exists.", notImported { activity.pick("7") })
        orgRefuses("INVALID_EMAIL_ADDRESS", "Email: invalid address")
        assertEquals("Something went wrong while importing the contact.\nEmail: invalid address", notImported { activity.pick("7") })
        // Contact 8 has no last name, so the import stops before any POST.
        assertEquals("The contact needs a last name.", notImported { activity.pick("8") })
        // Robolectric keeps this setting where the app reads it; Android moved it to Settings.Global.
        @Suppress("DEPRECATION") Settings.System.putInt(activity.contentResolver, Settings.System.AIRPLANE_MODE_ON, 1)
        // Offline, the import stops before any POST.
        assertEquals("You are offline. Try again when you are connected.", notImported { activity.pick("7") })
        // Only the two refusals reached the org.
        assertEquals(2, posted.size)
    }

    private fun start(): CommunitiesWebviewActivity {
        val org = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) =
                    if (request.method == "POST" && request.path == "/services/data/v52.0/sobjects/contact") {
                        answer.also { posted.add(request.body.readUtf8()) }
                    } else MockResponse().setResponseCode(404)
            }
            start()
        }.url("/").toString()
        UserAccountManager.getInstance().signIn(UserAccount("token", org, "005A1", "00DA1", "0DBA1", org + "s/"))
        // Registers the fake provider under the contacts authority, so the app's queries reach it.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        return TestApp.launchMain().get().also { activity -> TestApp.waitFor("the start page") { activity.loadedUrl != null } }
    }

    /** The user answers the app's request for READ_CONTACTS. */
    private fun CommunitiesWebviewActivity.answerReadContacts(granted: Boolean) {
        TestApp.waitFor("the READ_CONTACTS request") { shadowOf(this).lastRequestedPermission != null }
        // READ_CONTACTS must be the only permission asked for.
        assertEquals(listOf(READ_CONTACTS), shadowOf(this).lastRequestedPermission.requestedPermissions.toList())
        // The permission is granted before the result is delivered, so a check the app makes then
        // sees it held.
        if (granted) shadowOf(application).grantPermissions(READ_CONTACTS)
        onRequestPermissionsResult(ContactsFetcher.REQUEST_READ_CONTACTS, arrayOf(READ_CONTACTS), intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
    }

    /** The user picks the contact in the picker the app opened. */
    private fun CommunitiesWebviewActivity.pick(contactId: String) {
        // Waits until the app opens the picker.
        TestApp.waitFor("the contact picker") { shadowOf(this).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(this).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK to ContactsContract.Contacts.CONTENT_URI, picker.action to picker.data)
        // Answers with the contact's URI; the id appended to it is the value the fake provider's
        // rows are matched against.
        shadowOf(this).receiveResult(picker, Activity.RESULT_OK,
            Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)))
    }

    /** Imports a contact as the page does; Android's part is played by [android]. */
    private fun CommunitiesWebviewActivity.importContact(android: () -> Unit): Pair<String, String> {
        val bridge = shadowOf(webView).getJavascriptInterface("_NativeBridge") as BridgeJsInterface
        // The bridge returns right away with the promise id, while the import itself is still
        // pending.
        val id = JSONObject.quote(FutureTask { bridge.invokeNative("importContacts", "{}") }.also { Thread(it).start() }.get().id)
        // The Android part is played only after the bridge call has returned.
        android()
        var script = ""
        TestApp.waitFor("the page's promise") { shadowOf(webView).lastEvaluatedJavascript.orEmpty().also { script = it }.contains(id) }
        // The value is the raw text after the quoted id and its comma, with the closing ");"
        // removed.
        return script.removePrefix("window._NativePromises.").substringBefore("(") to script.substringAfter("$id, ").removeSuffix(");")
    }
}
