/*
 * Tests of the "_NativeBridge" JavaScript interface and of ActionDispatcher, which turns an action
 * name and its JSON data into an Action. invoke() calls the bridge the way the page does, from
 * another thread, takes the promise id it returns, and waits until the web view evaluates a script
 * that settles that promise; the script is read back as resolve or reject with its value or error
 * message. The dispatcher test checks that names are matched exactly and that bad data is told
 * apart from an unknown name.
 */
package com.obnerex.community.bridge

import com.obnerex.community.AppTestRunner
import com.obnerex.community.TestApp
import com.obnerex.community.TestApp.loadedUrl
import com.obnerex.community.TestApp.webView
import com.obnerex.community.activity.CommunitiesLoginActivity
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.bridge.ActionDispatcher.DispatchResult
import com.obnerex.community.sfdcid.SfdcId
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import java.net.URI
import java.util.concurrent.FutureTask
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.QueueDispatcher
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class BridgeJsInterfaceTest {

    @Test
    fun `the page's links open outside, sign out or are reported, and bad calls reject its promise`() {
        // The fail-fast queue has nothing queued, so each request gets an error at once instead of
        // hanging.
        val org = MockWebServer().apply { dispatcher = QueueDispatcher().apply { setFailFast(true) } }.url("/").toString()
        val user = UserAccount("token", org, "005A1", "00DA1", "0DBA1", org + "s/")
        UserAccountManager.getInstance().signIn(user)
        val activity = TestApp.launchMain().get()
        TestApp.waitFor("the start page") { activity.loadedUrl != null }
        // Expects the bridge to resolve at once with no value, then returns the class of the
        // activity it started, or the started intent's data when no class is set.
        fun open(uri: String): String? {
            assertEquals("resolve" to null, activity.invoke("navigateToExternalUri", JSONObject().put("uri", uri).toString()))
            TestApp.waitFor("an activity for $uri") { shadowOf(activity).peekNextStartedActivity() != null }
            return shadowOf(activity).nextStartedActivity.run { component?.className ?: dataString }
        }

        assertEquals("https://elsewhere.example.org/page", open("https://elsewhere.example.org/page"))
        assertEquals("tel:5550100", open("tel:5550100"))
        // A community URL is still opened, but is also recorded as a BridgeUnsupportedAction
        // event.
        assertEquals("https://mycommunity.example.com/s/topic", open("https://mycommunity.example.com/s/topic"))
        assertTrue(SalesforceAnalyticsManager.getInstance(user, user.communityId).eventStoreManager.fetchAllEvents()
            .any { it.name == "BridgeUnsupportedAction" })
        // The logout URL opens the login screen and signs the current user out.
        assertEquals(CommunitiesLoginActivity::class.java.name, open("https://mycommunity.example.com/secur/logout.jsp"))
        assertNull(UserAccountManager.getInstance().currentUser)

        // Data that is not valid JSON rejects the promise.
        assertEquals("reject", activity.invoke("downloadFile", "{recordId").first)
        // An unknown action rejects with a message naming it.
        assertEquals("reject" to "No action \"shareFile\" found.", activity.invoke("shareFile", "{}"))
    }

    /** Calls the bridge as the page does; returns how the app settles the page's promise, and with what. */
    private fun CommunitiesWebviewActivity.invoke(action: String, data: String): Pair<String, Any?> {
        val bridge = shadowOf(webView).getJavascriptInterface("_NativeBridge") as BridgeJsInterface
        // The id is quoted as JSON, the way it appears in the settling script.
        val id = JSONObject.quote(FutureTask { bridge.invokeNative(action, data) }.also { Thread(it).start() }.get().id)
        var script = ""
        TestApp.waitFor("the page's promise") { shadowOf(webView).lastEvaluatedJavascript.orEmpty().also { script = it }.contains(id) }
        // The second argument is the value: an object stands for an error and gives its message,
        // and a JSON null becomes a Kotlin null.
        val value = JSONArray("[" + script.substringAfter("(").substringBeforeLast(")") + "]").opt(1)
        // The part before "(" names the call, e.g. window._NativePromises.reject("id", {...})
        // gives "reject".
        return script.removePrefix("window._NativePromises.").substringBefore("(") to ((value as? JSONObject)?.getString("message") ?: value.takeUnless { it == JSONObject.NULL })
    }
}

class ActionDispatcherTest {

    @Test
    fun `the page's action data is read by action name, and bad data or names are told apart`() {
        val dispatcher = ActionDispatcher()
        assertEquals(DispatchResult.Ok(Action.DownloadFile(SfdcId("0694A1"), "Doc__Body__s")),
            dispatcher.dispatch("downloadFile", """{"recordId": "0694A1", "fieldId": "Doc__Body__s"}"""))
        // fieldId may be left out and then comes through as null.
        assertEquals(DispatchResult.Ok(Action.DownloadFile(SfdcId("00P4A1"), null)),
            dispatcher.dispatch("downloadFile", """{"recordId": "00P4A1"}"""))
        assertEquals(DispatchResult.Ok(Action.ImportContacts), dispatcher.dispatch("importContacts", "{}"))
        assertEquals(DispatchResult.Ok(Action.NavigateToExternalUri(URI("https://example.org/a?b=c"))),
            dispatcher.dispatch("navigateToExternalUri", """{"uri": "https://example.org/a?b=c"}"""))
        // Names are case-sensitive: "DownloadFile" is an unknown action, not bad JSON.
        assertEquals(DispatchResult.InvalidAction, dispatcher.dispatch("DownloadFile", "{}"))
        // A missing recordId, empty data, a URI with a space and malformed JSON are all bad JSON.
        listOf("downloadFile" to "{}", "downloadFile" to "", "navigateToExternalUri" to """{"uri": "http://a b"}""",
            "importContacts" to "[").forEach { (name, data) ->
            assertTrue("$name $data", dispatcher.dispatch(name, data) is DispatchResult.InvalidJson)
        }
        // fieldType is the part before "__Body__s" when the name ends that way; any other name is
        // returned unchanged.
        assertEquals("Doc" to "Doc__Body__sx", "Doc__Body__s".fieldType to "Doc__Body__sx".fieldType)
    }
}
