/*
 * Turns an incoming push string map into a system notification. onPushMessageReceived skips
 * Marketing Cloud pushes and converts the rest into Payload on a background coroutine; present
 * then builds the notification through drawerManager with a loaded large icon and a tap intent,
 * and records a shown marker.
 */
package com.obnerex.community.push

import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.fasterxml.jackson.databind.ObjectMapper
import com.obnerex.community.drawer.DrawerManager
import com.obnerex.community.library.R
import com.obnerex.community.marker.End
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.sdk.CommunitySDKManager
import com.salesforce.androidsdk.push.PushNotificationInterface
import com.salesforce.marketingcloud.messages.push.PushMessageManager
import javax.inject.Singleton
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * MarkerScope calls are delegated to markerScope, which is also shared with thumbnailBitmapLoader.
 */
@Singleton
class PushPresenter(
    internal val sdkManager: CommunitySDKManager,
    internal val drawerManager: DrawerManager,
    private val markerScope: MarkerScope<GlobalMarker>,
) : MarkerScope<GlobalMarker> by markerScope, PushNotificationInterface {

    internal val thumbnailBitmapLoader = ThumbnailBitmapLoader(sdkManager, markerScope)

    override fun onPushMessageReceived(data: Map<String, String>) {
        GlobalScope.launch {
            // Marketing Cloud pushes are ignored here; only other pushes are converted and shown.
            if (!data.isMarketingCloudPush()) {
                // The string map is converted into Payload, with "timestamp" going from text to
                // Long. A push that does not convert is dropped.
                try {
                    ObjectMapper().convertValue(data, Payload::class.java)
                } catch (e: IllegalArgumentException) {
                    null
                }?.present()
            }
        }
    }

    internal fun Map<String, String>.isMarketingCloudPush() =
        PushMessageManager.isMarketingCloudPush(this)

    internal suspend fun Payload.present(): End.Marker = coroutineScope {
        // The Long timestamp doubles as the notification id and is cut to its low 32 bits, so
        // 4294967297 becomes 1.
        drawerManager.notify(this@present.timestamp.toInt(), DrawerManager.Channel.Push) {
            setSmallIcon(R.drawable.ic_push_notification)
            // Example: alertTitle "", alert "Hi" and alertBody "Hi" give a notification titled
            // "Hi" with no text or big-text style.
            if (this@present.title.isEmpty() && this@present.summary == this@present.body) {
                // if there's no title, use the entire string as the content.
                setContentTitle(this@present.body)
            } else {
                setContentTitle(this@present.title)
                setContentText(this@present.summary)
                setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(this@present.body)
                )
            }
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setAutoCancel(true)

            // Fetch the image and show it as the large icon.
            setLargeIcon(thumbnailBitmapLoader.load(this@present.imageUrl))
            // Tapping opens the community activity with isPush set and a view URI of the current
            // user's community URL followed by the source id.
            setContentIntent(drawerManager.openCommunityActivity {
                putExtra(IS_PUSH, true)
                action = Intent.ACTION_VIEW
                data =
                    Uri.parse("${sdkManager.userAccountManager.currentUser.communityUrl}/${this@present.sourceId}")
            })
        }
        // Runs after notify returns, and its result becomes present's return value.
        mark(GlobalMarker.PushOsNotificationShown)
    }

    companion object {
        const val IS_PUSH = "isPush"
    }
}
