/*
 * Turns device shakes, and the menu key inside a dialog, into requests that open the SDK manager's
 * dev support dialog. Each extension suspends while it collects, so it keeps running until the
 * calling coroutine is cancelled. Cancelling closes the channelFlow and stops the shake detector.
 * Debouncing by 250 ms means a burst of shakes opens the dialog once. A request that survives
 * debouncing while the window lacks focus is dropped.
 */
package com.obnerex.community.sdk

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.content.Context
import android.content.DialogInterface
import android.hardware.SensorManager
import android.view.KeyEvent

import com.obnerex.community.dagger.CommunityLibraryInjector
import com.squareup.seismic.ShakeDetector

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter

suspend fun Activity.addDevDialogGestureSupport() {
    val sdkManager = CommunityLibraryInjector.component.sdkManager
    detect(this, sdkManager)
            .debounce(250)
            .filter { hasWindowFocus() }
            .collect {
                sdkManager.showDevSupportDialog(this)
            }
}

/**
 * The DialogFragment variant also passes its dialog, so the menu key works there too, and it shows
 * the dev dialog on the hosting activity.
 */
suspend fun DialogFragment.addDevDialogGestureSupport() {
    coroutineScope {
        CommunityLibraryInjector.component.sdkManager.let { sdkManager ->
            detect(activity, sdkManager, dialog)
                    .debounce(250)
                    .filter { view?.hasWindowFocus() == true }
                    .collect {
                        sdkManager.showDevSupportDialog(activity)
                    }
        }
    }
}

// Emits a request on a shake or on the menu key in the dialog, as long as dev support is enabled.
private fun detect(
    context: Context,
    sdkManager: CommunitySDKManager,
    dialog: Dialog? = null): Flow<DevDialogRequest> =
        channelFlow {
            val detector = ShakeDetector(ShakeDetector.Listener {
                // The dev support flag is read at each shake, so enabling or disabling it takes
                // effect without restarting the flow.
                if (sdkManager.isDevSupportEnabled) {
                    offer(DevDialogRequest)
                }
            })
            dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean =
                    if (sdkManager.isDevSupportEnabled && event?.keyCode == KeyEvent.KEYCODE_MENU) {
                        offer(DevDialogRequest)
                        true
                    } else false
            })
            detector.start(context.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
            // The flow stays open until the collector is cancelled, and then sensor listening
            // stops.
            awaitClose { detector.stop() }
        }
