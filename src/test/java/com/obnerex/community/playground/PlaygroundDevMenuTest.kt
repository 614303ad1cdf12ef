/*
 * Shakes the playground main screen with accelerometer events and checks the dialog that appears:
 * its four items, the build info it shows, and that choosing the selector finishes the main screen
 * and starts PlaygroundSelectorActivity. A community on the loopback address is stored and the
 * EULA accepted beforehand, so the main screen loads that community instead of handing over to the
 * selector. openMenu sends six strong readings with timestamps that keep moving forward, then
 * idles the looper and expects exactly one new dialog.
 */
package com.obnerex.community.playground

import android.app.AlertDialog
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import com.obnerex.community.AppTestRunner
import com.obnerex.community.TestApp
import com.obnerex.community.TestApp.loadedUrl
import com.obnerex.community.TestApp.webView
import com.obnerex.community.activity.PlaygroundSelectorActivity
import com.obnerex.community.dagger.CommunityLibraryInjector
import java.net.InetAddress
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor

/** The playground release dev menu: a shake on the main screen offers the selector first. */
@RunWith(AppTestRunner::class)
class PlaygroundDevMenuTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val sensors get() = app.getSystemService(SensorManager::class.java)
    /**
     * Sensor timestamp in nanoseconds, kept across openMenu calls so events never go back in time.
     */
    private var sensorTime = 0L

    @Test
    fun `a shake on the playground main screen offers the selector, build info and logout, and opens the selector`() {
        val site = "https://${InetAddress.getLoopbackAddress().hostAddress}/s/"
        runBlocking {
            CommunityLibraryInjector.component.playgroundManager.run {
                acceptEula()
                setCommunity(URL(site), URL(site.removeSuffix("s/")), "Playground Community")
            }
        }
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val controller = TestApp.launchMain()
        val main = controller.get()
        TestApp.waitFor("the community") { main.loadedUrl == site }
        // Delivered by hand, because the shadow WebView loads nothing and reports no page finish;
        // window focus is given as well.
        shadowOf(main.webView).webViewClient.onPageFinished(main.webView, site)
        controller.windowFocusChanged(true)

        val menu = openMenu()
        assertEquals(listOf("Select community", "Send event logs", "Show build info", "Logout"),
            shadowOf(menu).items.map { it.toString() })
        // Item 2 is Show build info.
        shadowOf(menu).clickOnItem(2)
        idle(0)
        val info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        assertTrue(info, info.contains("Build type: PlaygroundReleaseCoverage\n"))
        assertTrue(info, info.endsWith("Community URL: $site"))

        shadowOf(openMenu()).clickOnItem(0)
        TestApp.waitFor("the selector") { idle(100); main.isFinishing }
        assertEquals(PlaygroundSelectorActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    private fun openMenu(): AlertDialog {
        val shown = ShadowDialog.getShownDialogs().size
        val accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        repeat(6) {
            // Each reading comes 60 ms after the last; six readings of 20 m/s² on one axis make
            // the shake that opens the menu.
            sensorTime += 60_000_000L
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(floatArrayOf(20f, 0f, 0f)).setTimestamp(sensorTime).build())
        }
        // Idles a second before counting, so work posted on the main looper has run.
        idle(1000)
        // Exactly one new dialog, so a shake opens the menu once and not once per reading.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
