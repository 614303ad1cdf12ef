/*
 * Initializes Firebase and the Marketing Cloud SDK from the optional MarketingCloudX settings,
 * then fetches a Firebase Cloud Messaging token and passes it to the SDK's push message manager.
 * Progress is reported through GlobalMarker markers on the delegated MarkerScope. Firebase must be
 * set up before the token request, and the SDK must be initialized before requestSdk.
 */
package com.obnerex.community.app

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.iid.FirebaseInstanceId
import com.meltafen.facade.extensions.MarketingCloudX
import com.obnerex.community.library.R
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.end
import com.obnerex.community.marker.endError
import com.obnerex.community.marker.markWarn
import com.obnerex.community.marker.start
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions

class MarketingCloudManager(
    private val application: Application,
    private val marketingCloudX: MarketingCloudX?,
    markerScope: MarkerScope<GlobalMarker>
) : MarkerScope<GlobalMarker> by markerScope {
    suspend fun initIfNeeded() {
        val marketingCloudX = this.marketingCloudX
        // With no settings, only a warning marker is emitted and neither Firebase nor the SDK is
        // initialized.
        if (marketingCloudX == null) {
            markWarn(GlobalMarker.MarketingCloudInitialized) { }
            return
        }
        // FirebaseInstanceId.getInstance() below uses the default Firebase app, so that app has to
        // be initialized first.
        FirebaseApp.initializeApp(application, getFirebaseOptions(marketingCloudX))
        MarketingCloudSdk.init(
            application,
            getMarketingCloudConfig(marketingCloudX),
            MarketingCloudSdk.InitializationListener { }
        )
        // start, end and endError bracket the token request so its outcome is recorded under one
        // marker.
        start(GlobalMarker.MarketingCloudFirebaseTokenReceived)
        // firebaseServerToken is passed as the sender id, with the "FCM" scope.
        val token: String? = FirebaseInstanceId.getInstance().getToken(marketingCloudX.firebaseServerToken, "FCM")
        // A null token ends the marker as an error, and no push token is given to the SDK.
        if (token == null) {
            endError(GlobalMarker.MarketingCloudFirebaseTokenReceived)
            return
        }
        end(GlobalMarker.MarketingCloudFirebaseTokenReceived)
        // Hand the Firebase token to the Marketing Cloud SDK once it is ready
        MarketingCloudSdk.requestSdk { sdk ->
            sdk.pushMessageManager.setPushToken(token)
        }
    }

    /**
     * Only the application id, API key and project id are set on the Firebase options.
     */
    private fun getFirebaseOptions(marketingCloudX: MarketingCloudX): FirebaseOptions = FirebaseOptions.Builder()
        .setApplicationId(marketingCloudX.firebaseApplicationId)
        .setApiKey(marketingCloudX.firebaseApiKey)
        .setProjectId(marketingCloudX.firebaseProjectId)
        .build()

    /**
     * applicationId and serverUrl are turned into strings, and push notifications use the
     * library's ic_push_notification icon.
     */
    private fun getMarketingCloudConfig(marketingCloudX: MarketingCloudX): MarketingCloudConfig =
        MarketingCloudConfig.builder()
            .setApplicationId(marketingCloudX.applicationId.toString())
            .setAccessToken(marketingCloudX.accessToken)
            .setMarketingCloudServerUrl(marketingCloudX.serverUrl.toString())
            .setMid(marketingCloudX.marketingId)
            .setNotificationCustomizationOptions(
                NotificationCustomizationOptions.create(R.drawable.ic_push_notification)
            )
            .build(application)
}
