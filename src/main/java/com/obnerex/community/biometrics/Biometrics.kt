/*
 * Locks the app behind a biometric or fingerprint prompt once it has been in the background longer
 * than a configured timeout, and asks a newly logged-in user to set up a screen lock when
 * biometric unlock is turned on. The inner lifecycle observer records when the app went to the
 * background and which activity was last started. On ON_START it compares the elapsed time with
 * the timeout read from an SDK preference, then calls launchBiometricAuth, which shows a dialog
 * fragment chosen by API level. The app counts as locked while either fragment is added, and
 * unlockApp dismisses both. LoginReceiver raises an enrollment flag on first login, and
 * checkBiometricEnrollment shows a settings dialog while that flag holds.
 */
package com.obnerex.community.biometrics

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.obnerex.community.R
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.sdk.CommunitySDKManager
import com.obnerex.community.sdk.isAuthenticated
import com.salesforce.androidsdk.accounts.UserAccountManager
import com.salesforce.androidsdk.security.KeyStoreWrapper

import java.io.IOException
import java.lang.ref.WeakReference
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.cert.CertificateException
import java.util.concurrent.TimeUnit

import javax.crypto.KeyGenerator
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class Biometrics @Inject constructor(private val application: Application,
                                     private val sdkManager: CommunitySDKManager,
                                     private val logger: Logger) {

    /**
     * The unit is minutes, not milliseconds; getBiometricUnlockTimeout converts it, so the default
     * becomes 900,000 ms.
     */
    val defaultBiometricTimeout = 15L // 15 minutes
    /**
     * 30,000 ms, added to the background timestamp after a successful device-credential unlock.
     */
    val passcodeGracePeriod = TimeUnit.SECONDS.toMillis(30)

    /**
     * A single instance, registered on ON_START and unregistered on ON_STOP.
     */
    private val loginReceiver = LoginReceiver()

    /**
     * An inner class, so its handlers read this instance's dialogs and timeout; they only run once
     * it is attached to a lifecycle and to the application's activity callbacks.
     */
    var biometricLifecycleObserver = BiometricLifecycleObserver()
    private var fingerprintAuthDialog: CommunityFingerprintAuthFragment? = null
    private var biometricAuthDialog: CommunityBiometricsAuthFragment? = null
    private var enrollmentDialog: AlertDialog? = null
    /**
     * Set by prepareBiometricEnrollment and cleared by checkBiometricEnrollment once the
     * enrollment dialog is no longer needed.
     */
    private var beginBiometricEnrollment = false

    /**
     * Dismisses any earlier fingerprint dialog before replacing it, so this instance tracks one
     * dialog, which is the one isLocked checks.
     */
    fun showFingerprintDialog(activity: Activity) {
        fingerprintAuthDialog?.dismiss()
        fingerprintAuthDialog = CommunityFingerprintAuthFragment()
        fingerprintAuthDialog?.show(activity.fragmentManager, FINGERPRINT_FRAGMENT_TAG)
    }

    /**
     * The API 28+ counterpart of showFingerprintDialog, with the same dismiss-then-replace order.
     */
    fun showBiometricDialog(activity: Activity) {
        biometricAuthDialog?.dismiss()
        biometricAuthDialog = CommunityBiometricsAuthFragment()
        biometricAuthDialog?.show(activity.fragmentManager, BIOMETRIC_FRAGMENT_TAG)
    }

    /**
     * Only a case-insensitive "true" enables unlock: "TRUE" becomes "true" and gives true, "yes"
     * gives false, and a missing preference passes null into the when, which also gives false.
     */
    private fun getBiometricUnlockEnabled(): Boolean {
        return sdkManager.getPref(ENABLE_BIOMETRICS_ATTR)?.lowercase().let {
            when (it) {
                "true" -> true
                else -> false
            }
        }
    }

    /**
     * Returns milliseconds. With no current user, a missing preference or a non-numeric value such
     * as "abc", it falls back to 15 minutes. "5" gives 300,000 ms, and "0" gives 0 ms, so every
     * ON_START prompts again.
     */
    private fun getBiometricUnlockTimeout(): Long {
        val user = sdkManager.userAccountManager.currentUser
        return TimeUnit.MINUTES.toMillis(if (user == null) {
            defaultBiometricTimeout
        } else {
            sdkManager.getPref(BIOMETRIC_TIMEOUT_ATTR)?.let {
                try {
                    it.toLong()
                } catch (e: NumberFormatException) {
                    logger.w("Connected app attribute $BIOMETRIC_TIMEOUT_ATTR [$it] is not a number", e)
                    defaultBiometricTimeout
                }
            } ?: defaultBiometricTimeout
        })
    }

    /**
     * KeyguardManager.isDeviceSecure exists only from API 23, so older devices use the keyguard
     * check.
     */
    private fun isDeviceSecure(): Boolean {
        val keyguardManager = application.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) keyguardManager.isKeyguardSecure else keyguardManager.isDeviceSecure
    }

    /**
     * @return whether biometrics are enrolled on the device
     */
    @Suppress("DEPRECATION")
    private fun hasBiometricsRegistered(): Boolean {
        // API 28+ probes the keystore, API 23 to 27 need fingerprint hardware plus an enrolled
        // print, and anything older reports false.
        return when (Build.VERSION.SDK_INT) {
            in (Build.VERSION_CODES.P..Int.MAX_VALUE) -> areBiometricsEnrolled()
            in (Build.VERSION_CODES.M..Build.VERSION_CODES.O_MR1) -> {
                val compat = FingerprintManagerCompat.from(application)
                compat.isHardwareDetected && compat.hasEnrolledFingerprints()
            }
            else -> false
        }
    }

    /**
     * Attempt to create an encryption key which requires biometrics
     *
     * @return true if biometrics are enrolled, false otherwise
     */
    private fun areBiometricsEnrolled(): Boolean {
        // Without a keystore wrapper instance, the probe is skipped and biometrics count as not
        // enrolled.
        if (KeyStoreWrapper.getInstance() == null) return false
        // A missing algorithm or provider logs at info level and returns false. Any other
        // GeneralSecurityException is logged as an error and yields null, which the elvis turns
        // into false.
        val keyGen = try {
            KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        } catch (e: GeneralSecurityException) {
            when (e) {
                is NoSuchAlgorithmException, is NoSuchProviderException -> {
                    logger.i("KeyGenerator test failed. No biometrics enrolled.", e)
                    return false
                }
                else -> logger.e("Unhandled biometric KeyGenerator error", e)
            }
            null
        } ?: return false

        try {
            // Only init runs and no key is generated. The probe relies on init rejecting a spec
            // that requires user authentication when that authentication cannot be given.
            keyGen.init(
                    KeyGenParameterSpec.Builder("dummy_key",
                            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .build())
        } catch (e: Exception) {
            // The listed exceptions mean not enrolled. Any other exception is only logged, and the
            // method then returns true.
            when (e) {
                is NoSuchAlgorithmException, is InvalidAlgorithmParameterException, is CertificateException, is IOException -> {
                    // Biometric is not enrolled, and the key generation failed
                    logger.i("Biometric enrollment keygen test failed. No biometrics enrolled.", e)
                    return false
                }
                else -> logger.e("Unhandled biometric keygen test error", e)
            }
        }
        return true
    }

    /**
     * Nulling the fields after dismissing them is what makes isLocked report false.
     */
    fun unlockApp() {
        fingerprintAuthDialog?.dismiss()
        fingerprintAuthDialog = null
        biometricAuthDialog?.dismiss()
        biometricAuthDialog = null
    }

    /**
     * isAdded is true only while the fragment is attached, and a null dialog counts as unlocked.
     */
    fun isLocked(): Boolean {
        return (fingerprintAuthDialog?.isAdded ?: false) ||
               (biometricAuthDialog?.isAdded ?: false)
    }

    /**
     * Only the fingerprint request code is handled. An empty grantResults gives null from
     * firstOrNull, which matches neither branch, so nothing happens.
     */
    fun handlePermissionsResult(requestCode: Int, grantResults: IntArray, activity: Activity) {
        when (requestCode) {
            REQUEST_FINGERPRINT_PERMISSION -> {
                // the results are empty when the permission request was interrupted
                when (grantResults.firstOrNull()) {
                    PackageManager.PERMISSION_GRANTED -> launchBiometricAuth(activity)
                    PackageManager.PERMISSION_DENIED -> logger.i("Fingerprint permission denied by user")
                }
            }
        }
    }

    /**
     * Returns from the device-credential and security-settings screens arrive here;
     * isBiometricActivityCode lets callers route them.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int) {
        when (requestCode) {
            REQUEST_DEVICE_CREDENTIALS -> {
                // Pushing the background time 30 s ahead and clearing the pause flag stops the
                // ON_START and ON_RESUME that follow the credential screen from prompting again. A
                // result other than OK leaves the dialogs showing.
                if (resultCode == Activity.RESULT_OK) {
                    unlockApp()
                    biometricLifecycleObserver.resetTimeBackgrounded()
                    biometricLifecycleObserver.resetPauseLock()
                } else {
                    logger.i("Failed to unlock app")
                }
            }
            REQUEST_SECURITY_SETTINGS -> {
                // Only logs. The enrollment flag is re-evaluated by the next
                // checkBiometricEnrollment call.
                if (isDeviceSecure()) {
                    logger.i("Screen lock successfully setup")
                } else {
                    logger.w("Screen lock not setup")
                }
            }
        }
    }

    private fun registerLoginReceiver() {
        application.registerReceiver(loginReceiver, IntentFilter(UserAccountManager.USER_SWITCH_INTENT_ACTION))
    }

    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered, so this depends on ON_STOP following ON_START.
     */
    private fun unregisterLoginReceiver() {
        application.unregisterReceiver(loginReceiver)
    }

    /**
     * Does nothing unless a user is authenticated and the preference enables unlock. API 28+ gets
     * the biometric fragment, and older versions get the fingerprint fragment.
     */
    fun launchBiometricAuth(activity: Activity) {
        if (sdkManager.userAccountManager.isAuthenticated() && getBiometricUnlockEnabled()) {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                    showBiometricDialog(activity)
                }
                else -> {
                    showFingerprintDialog(activity)
                }
            }
        }
    }

    /**
     * Built lazily and reused until clearEnrollmentDialog, so it stays bound to the context passed
     * on first creation.
     */
    private fun getEnrollmentDialog(context: Context): AlertDialog {
        if (enrollmentDialog == null) {
            // Not cancelable, so the settings button is the only way out.
            enrollmentDialog = AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog).apply {
                setTitle(context.getString(R.string.unlock_with_biometrics))
                setMessage(context.getString(R.string.enroll_biometrics,
                        context.getString(com.salesforce.androidsdk.R.string.app_name)))
                setCancelable(false)
                setPositiveButton(context.getString(R.string.open_settings)) { _, _ ->
                    val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
                    // An Activity context uses startActivityForResult, so handleActivityResult
                    // receives REQUEST_SECURITY_SETTINGS when the user returns.
                    if (context is Activity) {
                        context.startActivityForResult(intent, REQUEST_SECURITY_SETTINGS)
                    } else {
                        context.startActivity(intent)
                    }
                }
            }.create()
        }
        // Non-null here because the block above assigned it when it was null.
        return enrollmentDialog!!
    }

    private fun clearEnrollmentDialog() {
        enrollmentDialog?.dismiss()
        enrollmentDialog = null
    }

    fun checkBiometricEnrollment(activity: Activity) {
        // Clearing first forces a new dialog bound to the given activity.
        clearEnrollmentDialog()
        if (beginBiometricEnrollment) {
            if (getBiometricUnlockEnabled()) {
                // The dialog shows only while neither biometrics nor a secure lock is present.
                // Either one being present clears the flag, so later calls stop prompting.
                if (!hasBiometricsRegistered() && !isDeviceSecure()) {
                    logger.i("Launching biometric enrollment")
                    getEnrollmentDialog(activity).show()
                } else {
                    beginBiometricEnrollment = false
                }
            } else {
                beginBiometricEnrollment = false
            }
        }
    }

    /**
     * Only raises the flag. The dialog appears on a later checkBiometricEnrollment call.
     */
    fun prepareBiometricEnrollment() {
        if (getBiometricUnlockEnabled() && !isDeviceSecure()) {
            beginBiometricEnrollment = true
        }
    }

    fun isBiometricActivityCode(requestCode: Int): Boolean {
        return requestCode == REQUEST_DEVICE_CREDENTIALS || requestCode == REQUEST_SECURITY_SETTINGS
    }

    /**
     * A nested class without access to the outer instance, so it reaches the singleton through the
     * injector component.
     */
    class LoginReceiver : BroadcastReceiver() {
        // Handle the user switched intent
        override fun onReceive(context: Context?, intent: Intent?) {
            val userSwitch = intent?.extras?.get(UserAccountManager.EXTRA_USER_SWITCH_TYPE)

            // Only the first-login switch type triggers enrollment, and other user switches are
            // ignored.
            if (userSwitch == UserAccountManager.USER_SWITCH_TYPE_FIRST_LOGIN) {
                CommunityLibraryInjector.component.biometrics.prepareBiometricEnrollment()
            }
        }
    }

    inner class BiometricLifecycleObserver: LifecycleObserver, Application.ActivityLifecycleCallbacks {
        /**
         * Records whether an auth dialog was showing when the app paused, so ON_RESUME can show it
         * again.
         */
        private var pausedWhileLocked = false
        /**
         * Starts at 0, so on the first ON_START, now minus 0 exceeds any normal timeout and the
         * prompt runs if an activity is known.
         */
        private var timeBackgrounded = 0L
        /**
         * A weak reference, so a stopped activity is not kept alive by this singleton.
         */
        private var activeActivity = WeakReference<Activity>(null)

        fun resetTimeBackgrounded() {
            // move the backgrounded time into the future by the grace period so ON_START doesn't lock again right away
            timeBackgrounded = System.currentTimeMillis() + passcodeGracePeriod
        }

        fun resetPauseLock() {
            pausedWhileLocked = false
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPauseApp() {
            // Read before any dismissal, so a prompt interrupted by a pause is remembered.
            pausedWhileLocked = isLocked()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResumeApp() {
            // if the app was paused while showing a biometric prompt, relaunch the biometric prompt
            if (pausedWhileLocked) {
                // Cleared before relaunching, so a repeated ON_RESUME does not launch the prompt
                // again.
                pausedWhileLocked = false
                launchBiometricAuth(activeActivity.get()!!)
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onMoveToForeground() {
            // register login broadcast receivers when the app is in the foreground
            registerLoginReceiver()

            // enough time has passed since the app has been backgrounded
            if (System.currentTimeMillis() - timeBackgrounded >= getBiometricUnlockTimeout() && activeActivity.get() != null) {
                // Example: with a 15-minute timeout, starting 16 minutes after ON_STOP gives 16 ≥
                // 15 and prompts. After a credential unlock, timeBackgrounded is in the future, so
                // the difference is negative and no prompt runs.
                pausedWhileLocked = false
                launchBiometricAuth(activeActivity.get()!!)
            }
        }

        /**
         * Fires when the whole app leaves the foreground, and stamps the time that ON_START later
         * measures against.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onMoveToBackground() {
            // unregister login broadcast receivers when the app is backgrounded
            unregisterLoginReceiver()

            // log the time the app was backgrounded
            timeBackgrounded = System.currentTimeMillis()
        }

        /**
         * Overwritten on every start, so the most recently started activity hosts any prompt.
         */
        override fun onActivityStarted(activity: Activity) {
            // the current started activity is still active while subsequent activity_A->activity_B transitions do onStop at the end of the process
            // this allows the active activity to persist between the stopping and starting of a new activity
            activeActivity = WeakReference(activity)
        }

        override fun onActivityStopped(activity: Activity) {
            // if the stopping activity is the current active and not in the process of being replaced, clear the reference
            if (activeActivity.get() == activity) {
                // Cleared only when the stopping activity is still the recorded one, so stopping
                // activity A after B has started keeps B.
                activeActivity.clear()
            }
        }

        /**
         * The remaining callbacks are required by ActivityLifecycleCallbacks and do nothing.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        /**
         * The request codes are distinct, so the when branches and isBiometricActivityCode can
         * tell the results apart.
         */
        const val REQUEST_FINGERPRINT_PERMISSION = 60
        const val REQUEST_DEVICE_CREDENTIALS = 70
        const val REQUEST_SECURITY_SETTINGS = 71
        /**
         * The fragment manager tags under which the two auth dialogs are shown.
         */
        const val FINGERPRINT_FRAGMENT_TAG = "FingerprintAuthDialog"
        const val BIOMETRIC_FRAGMENT_TAG = "BiometricAuthDialog"

        /**
         * The Connected App custom attribute that enables/disables biometric unlock.  If the keypair is "true", then
         * biometrics are enabled.  All other values or when it's not defined, biometric unlock is disabled
         */
        const val ENABLE_BIOMETRICS_ATTR = "ENABLE_BIOMETRICS_UNLOCK"

        /**
         * The Connected App custom attribute that sets the custom app lock timeout in minutes.
         *
         * If the keypair is not found or isn't a number, the default timeout is used
         */
        const val BIOMETRIC_TIMEOUT_ATTR = "REQUIRE_BIOMETRICS_AFTER"
    }
}
