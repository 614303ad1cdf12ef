/*
 * Listens to the fingerprint sensor through FingerprintManagerCompat while the fragment is
 * started, and reports each result through the dialog. onStart checks the USE_FINGERPRINT
 * permission, then the sensor, then enrolled fingerprints, and stops at the first one that is
 * missing. Only when all three pass does it show the touch prompt and start listening with a new
 * CancellationSignal, which onStop cancels and clears.
 */
package com.obnerex.community.biometrics

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import com.obnerex.community.R

/**
 * The lock prompt below Android P: the lock dialog listens to the fingerprint sensor and shows
 * how each touch went.
 */
@Suppress("DEPRECATION")
class CommunityFingerprintAuthFragment : AuthDialogFragment() {

    override val promptRes = R.string.confirm_fingerprint

    private var cancellationSignal: CancellationSignal? = null

    override fun onStart() {
        super.onStart()
        // Once granted, Biometrics shows a new prompt, which listens.
        if (activity.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(arrayOf(Manifest.permission.USE_FINGERPRINT), Biometrics.REQUEST_FINGERPRINT_PERMISSION)
            return
        }
        val fingerprintManager = FingerprintManagerCompat.from(activity)
        when {
            // Example: a device with a sensor but no enrolled fingerprints passes this check and
            // shows no_fingerprints_enrolled from the next one. No listening starts, so onStop
            // finds a null signal.
            !fingerprintManager.isHardwareDetected -> showStatus(R.string.no_fingerprint_hardware)
            !fingerprintManager.hasEnrolledFingerprints() -> showStatus(R.string.no_fingerprints_enrolled)
            else -> {
                showStatus(R.string.touch_sensor)
                cancellationSignal = CancellationSignal().also {
                    // No crypto object and flags 0, so a success reports a matching finger and
                    // unlocks no key.
                    fingerprintManager.authenticate(null, 0, it, callback, null)
                }
            }
        }
    }

    override fun onStop() {
        cancellationSignal?.cancel()
        cancellationSignal = null
        super.onStop()
    }

    private val callback = object : FingerprintManagerCompat.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
            showStatus(R.string.fingerprint_success)
            unlock()
        }

        override fun onAuthenticationFailed() {
            showStatus(R.string.fingerprint_failed)
        }

        override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?) {
            // Help hints, such as a partial touch, are shown as the system words them; a null hint
            // leaves the status unchanged.
            helpString?.let { showStatus(it.toString()) }
        }

        override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
            // Unlisted errors, unavailable hardware among them, show the fixed
            // fingerprint_unavailable text, and errString is not used.
            when (errMsgId) {
                // Cancelling, by the user or by this fragment, leaves the dialog as it is.
                FingerprintManager.FINGERPRINT_ERROR_CANCELED,
                FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED -> Unit
                FingerprintManager.FINGERPRINT_ERROR_LOCKOUT,
                FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT -> showStatus(R.string.max_attempts_exceeded)
                FingerprintManager.FINGERPRINT_ERROR_HW_NOT_PRESENT -> showStatus(R.string.no_fingerprint_hardware)
                FingerprintManager.FINGERPRINT_ERROR_NO_FINGERPRINTS -> showStatus(R.string.no_fingerprints_enrolled)
                else -> showStatus(R.string.fingerprint_unavailable)
            }
        }
    }
}
