package com.obnerex.community.biometrics

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.app.KeyguardManager
import android.content.Context
import android.os.Bundle
import com.obnerex.community.R
import com.obnerex.community.dagger.CommunityLibraryInjector

/**
 * The lock prompt: a dialog that stays up until the user authenticates or logs out. It offers
 * the device credential (the passcode) and logout next to what the subclass adds. Its buttons
 * don't dismiss it; only [Biometrics.unlockApp] does.
 */
@Suppress("DEPRECATION")
abstract class AuthDialogFragment : DialogFragment() {

    protected val biometrics: Biometrics
        get() = CommunityLibraryInjector.component.biometrics

    /**
     * The text above the status line.
     */
    protected abstract val promptRes: Int

    /**
     * The retry button's text and action, or null for no retry button.
     */
    protected open val retry: Pair<Int, () -> Unit>? = null

    private var status: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(activity)
            .setTitle(R.string.confirm_biometrics_title)
            .setMessage(message())
            .setNeutralButton(R.string.use_passcode, null)
            .setNegativeButton(R.string.biometric_logout, null)
            .apply { retry?.let { setPositiveButton(it.first, null) } }
            .create()
            .apply {
                setOnShowListener {
                    getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener { useDeviceCredential() }
                    getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener { logout() }
                    retry?.let { (_, action) -> getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { action() } }
                }
            }

    /**
     * Shows text under the prompt, for example why authentication failed.
     */
    protected fun showStatus(text: String) {
        status = text
        (dialog as? AlertDialog)?.setMessage(message())
    }

    protected fun showStatus(textRes: Int) = showStatus(getString(textRes))

    private fun message() = listOfNotNull(getString(promptRes), status).joinToString("\n\n")

    /**
     * Authentication succeeded: the app unlocks as it does after a device credential.
     */
    protected fun unlock() {
        biometrics.unlockApp()
        biometrics.biometricLifecycleObserver.resetTimeBackgrounded()
        biometrics.biometricLifecycleObserver.resetPauseLock()
    }

    /**
     * Asks for the device's screen lock; the activity hands the result to
     * [Biometrics.handleActivityResult].
     */
    protected fun useDeviceCredential() {
        val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val intent = keyguardManager.createConfirmDeviceCredentialIntent(
            getString(R.string.confirm_biometrics_title),
            getString(R.string.confirm_biometrics)
        )
        // There is no intent when the device has no screen lock.
        if (intent == null) {
            showStatus(R.string.no_screen_lock)
        } else {
            activity.startActivityForResult(intent, Biometrics.REQUEST_DEVICE_CREDENTIALS)
        }
    }

    private fun logout() {
        val activity = activity
        biometrics.unlockApp()
        CommunityLibraryInjector.component.sdkManager.logout(activity)
    }
}
