/*
 * Opens external locations for a webview activity and records each outcome through the marker
 * scope it delegates to. Web locations open in a Custom Tab with the app's toolbar colours, title
 * and slide animations, and any other location goes to whichever app handles ACTION_VIEW for its
 * URI. As a lifecycle observer it binds to the Chrome custom tabs service on start and unbinds on
 * stop. The connection callback warms the browser and stores a session, which showCustomTab hands
 * to the intent builder. The session is null before the service connects, after a disconnect and
 * after stop, and tabs opened then go without it.
 */
package com.obnerex.community.activity

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.obnerex.community.ailtn.SessionManager
import com.obnerex.community.library.R
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.marker.setExternalLocation
import com.obnerex.community.uri.Location
import com.obnerex.community.uri.androidUri

class CustomTabsManager(
    private val activity: CommunitiesWebviewActivity,
    private val sessionManager: SessionManager,
    markerScope: MarkerScope<GlobalMarker>
) : LifecycleObserver, MarkerScope<GlobalMarker> by markerScope {

    /**
     * Assigned in install on each start and read by uninstall, so ON_START must have run before
     * ON_STOP.
     */
    private lateinit var serviceConnection: CustomTabsServiceConnection
    /**
     * Written by the connection callbacks and by uninstall, and read when a tab is built.
     */
    private var session: CustomTabsSession? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun install() {
        // A fresh connection each start, so the one unbound at stop is the one bound at the
        // matching start.
        serviceConnection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                // Asks the browser process to start early so the first tab opens faster; 0 is the
                // flags argument.
                client.warmup(0L)
                // A plain callback is passed, so navigation events from the tab are not handled
                // here.
                session = client.newSession(CustomTabsCallback())
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                session = null
            }
        }

        // Only the Chrome package is targeted and the Boolean result is ignored; when binding
        // fails, session stays null and tabs still launch.
        CustomTabsClient.bindCustomTabsService(
            activity,
            "com.android.chrome",
            serviceConnection
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun uninstall() {
        activity.unbindService(serviceConnection)
        // The session belongs to that connection; tabs opened before the next one arrives go
        // without it.
        session = null
    }

    private suspend fun startActivity(location: Location.External.Other) {
        try {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    location.uri.androidUri
                )
            )

            // Reached only if startActivity did not throw, so this marks a successful hand-off.
            mark(GlobalMarker.CustomTabsOpenedInExternalApp) { setExternalLocation(location) }
        } catch (e: ActivityNotFoundException) {
            showNoAppToast()

            // The same marker is recorded as an error, with the same location attached.
            markError(GlobalMarker.CustomTabsOpenedInExternalApp) { setExternalLocation(location) }
        }
    }

    private suspend fun showCustomTab(location: Location.External.Web) {
        // Marked before launching, so it is recorded even when the launch below fails.
        mark(GlobalMarker.CustomTabsTabShown) { setExternalLocation(location) }

        // The session may be null here, and the builder then makes an intent not tied to the
        // warmed-up connection.
        val intentBuilder = CustomTabsIntent.Builder(session)
        intentBuilder.setToolbarColor(ContextCompat.getColor(activity, R.color.facadePrimary))
        intentBuilder.setSecondaryToolbarColor(ContextCompat.getColor(activity, R.color.primaryDark))
        intentBuilder.setShowTitle(true)
        // Entering slides the tab in from the right while this activity fades out; exiting slides
        // back in from the left.
        intentBuilder.setStartAnimations(activity, R.anim.right_in, androidx.appcompat.R.anim.abc_fade_out)
        intentBuilder.setExitAnimations(activity, R.anim.left_in, androidx.appcompat.R.anim.abc_fade_out)

        val customTabsIntent = intentBuilder.build()
        try {
            customTabsIntent.launchUrl(activity, location.url.androidUri)
        } catch (e: ActivityNotFoundException) {
            // Unlike startActivity, a failed tab launch shows the toast but records no error mark.
            showNoAppToast()
        }
    }

    private fun showNoAppToast() = Toast.makeText(
        activity,
        "There are no installed apps that can open that link.",
        Toast.LENGTH_SHORT
    ).show()

    /**
     * Web locations go to a Custom Tab and Other locations to an external app.
     */
    suspend fun showExternalUri(location: Location.External) {
        when (location) {
            is Location.External.Web -> showCustomTab(location)
            is Location.External.Other -> startActivity(location)
        }
    }

}
