/*
 * Tests the shake-triggered dev menu of the main screen through Robolectric's sensor shadow.
 * Accelerometer events go to every registered listener, and the shake detector answers by showing
 * an AlertDialog. It does so only after a sign-in makes the org grant the sandbox permission, and
 * only while the window has focus. Several menu actions open follow-up dialogs or intents, so each
 * test idles the main looper after a click before reading ShadowDialog or the next started
 * activity. The org answers every query with one granted record, so any sign-in here leads to
 * Allowed.
 */
package com.obnerex.community.sdk

import android.app.AlertDialog
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import com.obnerex.community.AppTestRunner
import com.obnerex.community.TestApp
import com.obnerex.community.TestApp.loadedUrl
import com.obnerex.community.TestApp.webView
import com.obnerex.community.activity.CommunitiesLoginActivity
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.sandbox.SandboxManager
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import java.time.Duration
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor

/** The dev menu of this release Publisher build: a shake opens it once the org allows the sandbox. */
@RunWith(AppTestRunner::class)
class DevMenuTest {

    /**
     * A getter, so each use reads the current test application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val org = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse()
                .setBody("""{"totalSize":1,"done":true,"records":[{"PermissionsSandboxTestingInCommunityApp":true}]}""")
        }
    }
    /**
     * Event timestamps in nanoseconds; the field only grows across shakes, so the detector never
     * sees time going backwards.
     */
    private var sensorTime = 0L

    @After
    fun stop() = org.shutdown()

    @Test
    fun `a shake on the focused main screen opens the dev support dialog once per burst, once dev support is on`() {
        // The accelerometer must exist before launch, and window focus is given in start.
        val main = start()
        shake()
        // Idling the main looper runs any posted dialog work before the count is read.
        idle(1000)
        assertEquals("no dialog while the sandbox status is unknown", 0, ShadowDialog.getShownDialogs().size)

        signInAllowed(main.get())
        shake()
        idle(100)
        // A second burst 100 ms after the first still counts as the same shake, so only one dialog
        // appears.
        shake()
        idle(1000)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals("My Community Dev Support", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)

        // After losing focus, the same shake shows no new dialog.
        main.windowFocusChanged(false)
        shake()
        idle(1000)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun `the sandbox dev menu shows the build info, sends the logs and logs out`() {
        val main = start()
        val activity = main.get()
        signInAllowed(activity)
        // The build info lists the commit, the application id, version, sandbox status, build
        // type, push state and community URL, one per line.
        val info = listOf(
            "Commit: 42609bb786e976d968b234adebf0969a3ea47c44",
            "Id: com.obnerex.mycommunity.C00D2v0000029N2zEAE.A0OT2v000000GmaAGAS",
            "Version: 6.4.1", "Version code: 6040001", "Sandbox status: Allowed", "Build type: Unknown",
            "Push status: Registered", "Community URL: https://mycommunity.example.com/s/",
        ).joinToString("\n")

        var menu = openMenu()
        assertEquals(listOf("Send event logs", "Show build info", "Logout"), shadowOf(menu).items.map { it.toString() })
        // The neutral button opens the same build information as the second list item.
        menu.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        idle(0)
        assertEquals(info, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        shadowOf(openMenu()).clickOnItem(1)
        idle(0)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).let {
            assertEquals("Build info", it.title)
            assertEquals(info, it.message)
        }

        shadowOf(openMenu()).clickOnItem(0)
        var mail: Intent? = null
        TestApp.waitFor("the feedback mail") {
            // The elvis operator keeps the first SENDTO intent once found, since every poll
            // consumes the started intents it reads.
            mail = mail ?: shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_SENDTO }
            mail != null
        }
        assertTrue(mail!!.dataString!!.startsWith("mailto:feedback@community.example"))

        menu = openMenu()
        // Item 2 logs the user out; afterwards the login activity is started.
        shadowOf(menu).clickOnItem(2)
        TestApp.waitFor("the logout") { UserAccountManager.getInstance().currentUser == null }
        TestApp.waitFor("the login screen") {
            shadowOf(app).nextStartedActivity?.component?.className == CommunitiesLoginActivity::class.java.name
        }
    }

    private fun start(): ActivityController<CommunitiesWebviewActivity> {
        // Registering an accelerometer gives getDefaultSensor something to return in shake.
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        return TestApp.launchMain().also {
            val webView = it.get().webView
            TestApp.waitFor("the start page") { it.get().loadedUrl != null }
            // The shadow web view never finishes a load by itself, so the start page is finished
            // here with whatever URL was loaded.
            shadowOf(webView).webViewClient.onPageFinished(webView, it.get().loadedUrl)
            // The detector acts only while the main window has focus, so focus is given here.
            it.windowFocusChanged(true)
        }
    }

    private fun signInAllowed(activity: CommunitiesWebviewActivity) {
        UserAccountManager.getInstance().signIn(UserAccount("token", org.url("/").toString(), "005A", "00DA", null, null))
        // Waits for the permission query's answer to set the status, since the menu opens only
        // when Allowed.
        TestApp.waitFor("the sandbox permission") { activity.sandboxManager.status == SandboxManager.Status.Allowed }
    }

    /** One shake as seismic's detector hears it: strong acceleration for 300 ms. */
    private fun shake() {
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val accelerometer = app.getSystemService(SensorManager::class.java).getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // Six events 60 ms apart, each with 20 m/s² on one axis, so the readings from first to
        // last span 300 ms.
        repeat(6) {
            sensorTime += 60_000_000L
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(floatArrayOf(20f, 0f, 0f)).setTimestamp(sensorTime).build())
        }
    }

    private fun openMenu(): AlertDialog {
        // The count of dialogs already shown lets the assertion require exactly one new dialog per
        // shake.
        val shown = ShadowDialog.getShownDialogs().size
        shake()
        idle(1000)
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /**
     * Advances the main looper's clock by ms and runs every task due within that time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
