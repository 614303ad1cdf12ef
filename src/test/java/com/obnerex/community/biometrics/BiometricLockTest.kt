/*
 * Robolectric tests of the biometric lock as admin settings for the signed-in user drive it:
 * whether it is on, how many minutes away lock the app, the prompt and dialog it shows, and how
 * device credentials, permissions and screen-lock setup unlock it or keep it locked. start()
 * stores the settings for a fresh account before signing it in, and background() stops the screen
 * for a second and brings it back. Lock state is read from the injected Biometrics object, and the
 * prompt is the CommunityBiometricsAuthFragment found under BIOMETRIC_FRAGMENT_TAG. Each step ends
 * by running the main looper, since results and dialogs are posted there.
 */
package com.obnerex.community.biometrics

import android.app.Activity
import android.app.AlertDialog
import android.app.KeyguardManager
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.obnerex.community.AppTestRunner
import com.obnerex.community.R
import com.obnerex.community.TestApp
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.accounts.UserAccountManager
import java.time.Duration
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBiometricPrompt

/**
 * The biometric lock, for a user whose admin settings turn it on. The lock reads the wall clock,
 * which Robolectric leaves running: a timeout of 0 minutes locks on each return, 15 never here.
 */
@RunWith(AppTestRunner::class)
class BiometricLockTest {

    /**
     * Getters, so each use reads the current application and injected component instead of holding
     * them from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val biometrics get() = CommunityLibraryInjector.component.biometrics
    /**
     * Answers every request with one record whose PermissionsSandboxTestingInCommunityApp is
     * false.
     */
    private val org = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse()
                .setBody("""{"totalSize":1,"done":true,"records":[{"PermissionsSandboxTestingInCommunityApp":false}]}""")
        }
    }

    @After
    fun stop() = org.shutdown()

    @Test
    fun `back from the background after the timeout the app is locked behind the biometric prompt`() {
        // A key in lower case with the value "True" still turns the lock on, so case does not
        // matter for either one.
        val main = start(mapOf("enable_biometrics_unlock" to "True", "REQUIRE_BIOMETRICS_AFTER" to "0"))
        // Signing in does not lock by itself; the lock is expected only after a return from the
        // background.
        assertFalse(biometrics.isLocked())
        main.background()
        assertTrue(biometrics.isLocked())
        val prompt = main.get().fragmentManager.findFragmentByTag(Biometrics.BIOMETRIC_FRAGMENT_TAG)
        assertTrue(prompt is CommunityBiometricsAuthFragment && prompt.dialog!!.isShowing)

        // A pause and resume without a stop keeps the lock, and the prompt is shown again as a new
        // fragment.
        main.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.resume()
        idle()
        assertTrue(biometrics.isLocked())
        assertNotSame(prompt, main.get().fragmentManager.findFragmentByTag(Biometrics.BIOMETRIC_FRAGMENT_TAG))
    }

    @Test
    fun `the device credential unlocks the app, and one that fails keeps it locked`() {
        val main = start(LOCK_ON_RETURN)
        // With a secure device, the passcode button starts the device credential screen.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        main.background()
        val activity = main.get()
        val dialog = activity.lockDialog()

        // A canceled credential must keep the lock; only the OK that follows removes it and closes
        // the dialog.
        for (result in listOf(Activity.RESULT_CANCELED, Activity.RESULT_OK)) {
            assertTrue(biometrics.isLocked())
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
            val credential = shadowOf(activity).nextStartedActivityForResult
            assertEquals("android.app.action.CONFIRM_DEVICE_CREDENTIAL", credential.intent.action)
            assertEquals(Biometrics.REQUEST_DEVICE_CREDENTIALS, credential.requestCode)
            shadowOf(activity).receiveResult(credential.intent, result, null)
            idle()
        }
        assertFalse(biometrics.isLocked())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun `the activity hands the biometric request codes to the lock`() {
        val main = start(mapOf("ENABLE_BIOMETRICS_UNLOCK" to "true"))
        val activity = main.get()
        // A denied permission leaves the app unlocked; a granted one brings up the lock.
        activity.onRequestPermissionsResult(Biometrics.REQUEST_FINGERPRINT_PERMISSION, arrayOf("p"), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertFalse(biometrics.isLocked())
        activity.onRequestPermissionsResult(Biometrics.REQUEST_FINGERPRINT_PERMISSION, arrayOf("p"), intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertTrue(biometrics.isLocked())

        // A result for the security settings does not unlock; one for the device credentials does.
        shadowOf(activity).callOnActivityResult(Biometrics.REQUEST_SECURITY_SETTINGS, Activity.RESULT_OK, null)
        assertTrue(biometrics.isLocked())
        shadowOf(activity).callOnActivityResult(Biometrics.REQUEST_DEVICE_CREDENTIALS, Activity.RESULT_OK, null)
        idle()
        assertFalse(biometrics.isLocked())
    }

    @Test
    fun `the lock needs "true" and takes the timeout in minutes, 15 when it is not a number`() {
        // "yes" is not taken as true, so the lock stays off.
        val main = start(mapOf("ENABLE_BIOMETRICS_UNLOCK" to "yes", "REQUIRE_BIOMETRICS_AFTER" to "0"))
        main.background()
        assertFalse(biometrics.isLocked())

        // New settings for the current user take effect at the next return, without signing in
        // again; a timeout that is not a number falls back to 15 minutes, longer than the second
        // spent away.
        setPrefs(mapOf("ENABLE_BIOMETRICS_UNLOCK" to "TRUE", "REQUIRE_BIOMETRICS_AFTER" to "soon"))
        main.background()
        assertFalse(biometrics.isLocked())
        setPrefs(LOCK_ON_RETURN)
        main.background()
        assertTrue(biometrics.isLocked())
    }

    @Test
    fun `the prompt offers retry, passcode and logout with the biometric strings and tells why it failed`() {
        val main = start(LOCK_ON_RETURN)
        main.background()
        val activity = main.get()
        val dialog = activity.lockDialog()
        fun text(id: Int) = activity.getString(id)
        assertEquals(text(R.string.confirm_biometrics_title), shadowOf(dialog).title)
        assertEquals(text(R.string.confirm_biometrics), shadowOf(dialog).message)
        assertEquals(text(R.string.use_passcode), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).text)
        assertEquals(text(R.string.biometric_logout), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        assertEquals(text(R.string.retry_biometrics), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        ShadowBiometricPrompt.getCurrentPrompt()!!.let {
            assertEquals(text(R.string.confirm_biometrics_title), it.title)
            assertEquals(text(R.string.confirm_biometrics), it.description)
            assertEquals(text(R.string.use_passcode), it.negativeButtonText)
        }

        // Each failure is paired with the status it must show; the passcode button on a device
        // without a screen lock gives no_screen_lock.
        val statuses = mapOf(
            R.string.fingerprint_failed to { ShadowBiometricPrompt.failCurrentSessionOnce() },
            R.string.max_attempts_exceeded to { ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "") },
            R.string.no_fingerprints_enrolled to { ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS, "") },
            R.string.no_screen_lock to { dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick() },
        )
        // Each round starts with retry, and the message holds only the newest status after a blank
        // line, so an earlier status is replaced rather than added to.
        for ((status, cause) in statuses) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            cause()
            idle()
            assertEquals(text(R.string.confirm_biometrics) + "\n\n" + text(status), shadowOf(dialog).message)
        }

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertFalse(biometrics.isLocked())
    }

    @Test
    fun `after a first sign-in without a screen lock each resume asks for one until it is set up`() {
        val main = start(mapOf("ENABLE_BIOMETRICS_UNLOCK" to "true"))
        val activity = main.get()
        // While the device has no screen lock, each resume shows the enrollment dialog again, and
        // open settings starts the security settings with their request code; a canceled result
        // leaves the question for the next resume.
        repeat(2) {
            main.pause().resume()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(dialog.isShowing)
            assertEquals(activity.getString(R.string.unlock_with_biometrics), shadowOf(dialog).title)
            assertEquals(activity.getString(R.string.enroll_biometrics, activity.getString(com.salesforce.androidsdk.R.string.app_name)), shadowOf(dialog).message)
            assertEquals(activity.getString(R.string.open_settings), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            val settings = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Settings.ACTION_SECURITY_SETTINGS, settings.intent.action)
            assertEquals(Biometrics.REQUEST_SECURITY_SETTINGS, settings.requestCode)
            shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        }
        // Once the device is secure, the next resume shows no new dialog and the last one is
        // closed.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        main.pause().resume()
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    private fun start(prefs: Map<String, String>): ActivityController<CommunitiesWebviewActivity> {
        // Android creates the manifest's providers at the process start; Robolectric leaves them to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val main = TestApp.launchMain()
        // The account has no community id or community URL.
        val account = UserAccount("token", org.url("/").toString(), "005B", "00DB", null, null)
        // The settings are stored for the account before sign-in, so they are in place when the
        // sign-in is handled.
        CommunityLibraryInjector.component.sdkManager.adminSettingsManager.setPrefs(prefs, account)
        UserAccountManager.getInstance().signIn(account)
        idle()
        return main
    }

    private fun setPrefs(prefs: Map<String, String>) = CommunityLibraryInjector.component.sdkManager.adminSettingsManager
        .setPrefs(prefs, UserAccountManager.getInstance().currentUser)

    /** Leaves the app for the background and comes back. */
    private fun ActivityController<CommunitiesWebviewActivity>.background() {
        pause().stop()
        // One second away is past a timeout of 0 minutes but far short of 15 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        restart().resume()
        idle()
    }

    /**
     * The cast fails unless the prompt fragment is present and its dialog is an AlertDialog.
     */
    private fun CommunitiesWebviewActivity.lockDialog() =
        (fragmentManager.findFragmentByTag(Biometrics.BIOMETRIC_FRAGMENT_TAG) as CommunityBiometricsAuthFragment).dialog as AlertDialog

    /**
     * Runs the tasks already posted to the main looper, without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private companion object {
        // The lock turned on with a timeout of 0 minutes, so each return from the background
        // locks.
        val LOCK_ON_RETURN = mapOf("ENABLE_BIOMETRICS_UNLOCK" to "true", "REQUIRE_BIOMETRICS_AFTER" to "0")
    }
}
