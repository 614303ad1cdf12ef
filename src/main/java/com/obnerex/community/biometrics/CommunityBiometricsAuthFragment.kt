/*
 * Starts the platform biometric prompt each time the fragment starts and turns its callbacks into
 * calls on the dialog, which stays up behind the prompt. authenticate() builds a new prompt with a
 * new CancellationSignal and keeps that signal in cancellationSignal, so retry and onStop cancel
 * only the latest prompt. Retry cancels before it starts again, and onStop cancels and then clears
 * the field.
 */
package com.obnerex.community.biometrics

import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import com.obnerex.community.R

/**
 * The lock prompt from Android P: the system's biometric prompt over the lock dialog, which stays
 * for retrying, the passcode or logout.
 */
class CommunityBiometricsAuthFragment : AuthDialogFragment() {

    override val promptRes = R.string.confirm_biometrics

    /**
     * Cancelling first ends the prompt still showing before a new one replaces the stored signal.
     * Without it, the old prompt's signal would be overwritten and nothing could cancel that
     * prompt.
     */
    override val retry = R.string.retry_biometrics to {
        cancellationSignal?.cancel()
        authenticate()
    }

    private var cancellationSignal: CancellationSignal? = null

    override fun onStart() {
        super.onStart()
        authenticate()
    }

    override fun onStop() {
        cancellationSignal?.cancel()
        cancellationSignal = null
        super.onStop()
    }

    private fun authenticate() {
        // The negative button and the callback both run on this executor, so useDeviceCredential,
        // showStatus and unlock are called on the main thread.
        val executor = activity.mainExecutor
        cancellationSignal = CancellationSignal().also { signal ->
            BiometricPrompt.Builder(activity)
                .setTitle(getString(R.string.confirm_biometrics_title))
                .setDescription(getString(R.string.confirm_biometrics))
                .setNegativeButton(getString(R.string.use_passcode), executor) { _, _ -> useDeviceCredential() }
                .build()
                .authenticate(signal, executor, callback)
        }
    }

    private val callback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            unlock()
        }

        override fun onAuthenticationFailed() {
            showStatus(R.string.fingerprint_failed)
        }

        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            when (errorCode) {
                // Cancelling, by the user or by this fragment, leaves the dialog as it is.
                BiometricPrompt.BIOMETRIC_ERROR_CANCELED,
                BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED,
                BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON -> Unit
                // Temporary and permanent lockout show the same message.
                BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT,
                BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT -> showStatus(R.string.max_attempts_exceeded)
                BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT -> showStatus(R.string.no_fingerprint_hardware)
                BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS -> showStatus(R.string.no_fingerprints_enrolled)
                BiometricPrompt.BIOMETRIC_ERROR_HW_UNAVAILABLE -> showStatus(R.string.fingerprint_unavailable)
                else -> showStatus(errString.toString())
            }
        }
    }
}
