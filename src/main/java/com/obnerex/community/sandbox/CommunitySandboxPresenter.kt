/*
 * Shows or removes a drawer notification offering a sandbox login, but only when the build facade
 * reports a Publisher build type. toggleUi either posts the notification through DrawerManager or
 * cancels it, always under the same fixed id, so repeated calls replace or clear one notification
 * rather than stacking several.
 */
package com.obnerex.community.sandbox

import android.app.Application
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.buildTypeX
import com.meltafen.facades.build.BuildManager
import com.obnerex.community.R
import com.obnerex.community.drawer.DrawerBroadcastReceiver
import com.obnerex.community.drawer.DrawerManager
import com.obnerex.community.drawer.runAction

class CommunitySandboxPresenter(
    private val application: Application,
    private val drawerManager: DrawerManager,
    private val buildManager: BuildManager
) : SandboxPresenter {

    override suspend fun toggleUi(shouldShow: Boolean) {
        val buildTypeX = buildManager.facade.buildTypeX
        // For any other build type toggleUi does nothing, not even cancel; the smart cast here is
        // what lets sandboxServer be read below.
        if (buildTypeX is BuildTypeX.Publisher) {
            // build the drawer notification
            if (shouldShow) {
                drawerManager.notify(NOTIFICATION_ID, DrawerManager.Channel.SandboxLogin) {
                    setSmallIcon(com.obnerex.community.library.R.drawable.ic_push_notification)
                    setContentTitle(application.getString(R.string.sandbox_available))
                    // Text is host followed by path with nothing between them; it is left out when
                    // there is no sandbox server or no url.
                    buildTypeX.sandboxServer?.url?.let { url -> setContentText("${url.host}${url.path}") }
                    setContentIntent(runAction(DrawerBroadcastReceiver.Action.SwitchToSandbox))
                    addAction(
                        NotificationCompat.Action(
                            0,
                            application.getString(R.string.sandbox_log_in),
                            runAction(DrawerBroadcastReceiver.Action.SwitchToSandbox) {
                                // Assigns rather than adds flags, so this button's intent carries
                                // only CLEAR_TASK, while the tap intent above runs the same action
                                // without it.
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                            })
                    )
                    addAction(
                        NotificationCompat.Action(
                            0,
                            application.getString(R.string.sandbox_dismiss),
                            runAction(DrawerBroadcastReceiver.Action.DisableSandboxUntilNextLogin)
                        )
                    )
                }
            } else {
                drawerManager.cancel(NOTIFICATION_ID)
            }
        }
    }

    companion object {
        /**
         * Shared by notify and cancel; they must match for cancel to remove the posted
         * notification.
         */
        private const val NOTIFICATION_ID = 1
    }
}
