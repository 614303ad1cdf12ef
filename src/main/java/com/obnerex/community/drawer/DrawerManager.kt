/*
 * Registers notification channels, then posts, cancels and builds tap targets for notifications.
 * install must run before notify on Android O and later, because notify posts to the channel ids
 * that install registers.
 */
package com.obnerex.community.drawer

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.library.R

class DrawerManager(
    private val application: Application
) {
    enum class Channel(val id: String) {
        Push("Push"),
        SandboxLogin("SandboxLogin")
    }

    internal fun install() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; on older versions no channels are created.
            with(application.getSystemService(NotificationManager::class.java)!!) {
                for (channel in Channel.values()) {
                    createNotificationChannel(
                        NotificationChannel(
                            channel.id,
                            channel.name,
                            NotificationManager.IMPORTANCE_DEFAULT
                        )
                    )
                }
            }
        }
    }

    /**
     * Posting again with an id that is already shown replaces that notification, and cancel with
     * the same id removes it.
     */
    suspend fun notify(id: Int, channel: Channel, block: suspend NotificationCompat.Builder.() -> Unit) {
        val color = application.resources.getColor(R.color.splashBackgroundPrimary, application.theme)
        val notificationManager = NotificationManagerCompat.from(application)
        val notificationBuilder = NotificationCompat.Builder(application, channel.id)
            .setColor(color)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        // The block runs before build, so anything it sets, including colour or priority,
        // overrides these defaults.
        block(notificationBuilder)
        notificationManager.notify(id, notificationBuilder.build())
    }

    fun cancel(id: Int) {
        NotificationManagerCompat.from(application).cancel(id)
    }

    fun openCommunityActivity(block: Intent.() -> Unit): PendingIntent {
        return Intent(application, CommunitiesWebviewActivity::class.java).apply {
            block(this)
        }.let { PendingIntent.getActivity(application, -1, it, PendingIntent.FLAG_UPDATE_CURRENT) }
    }
}
