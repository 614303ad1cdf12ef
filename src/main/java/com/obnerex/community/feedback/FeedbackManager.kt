/*
 * Sets up crash reporting and opens a prefilled feedback email. registerForCrashes starts
 * AppCenter only for the AppCenter crash variant, and sendFeedback waits for a log upload before
 * handing PrePopulatedFeedback's mailto URI to an email app. Both methods report progress through
 * the delegated GlobalMarker scope.
 */
package com.obnerex.community.feedback

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.microsoft.appcenter.AppCenter
import com.meltafen.facade.dsl.facade.features.Crashes
import com.meltafen.facades.build.BuildManager
import com.obnerex.community.app.toast
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.sdk.CommunitySDKManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.microsoft.appcenter.crashes.Crashes as AppCenterCrashes

class FeedbackManager(
    private val application: Application,
    private val buildManager: BuildManager,
    private val sdkManager: CommunitySDKManager,
    private val logger: Logger,
    private val logUploader: AppCenterLogUploader,
    internal val localLogConsumer: LocalLogConsumer,
    markerScope: MarkerScope<GlobalMarker>,
) : MarkerScope<GlobalMarker> by markerScope {

    /**
     * Runs on the IO dispatcher. Only the Crashes.AppCenter variant starts AppCenter, but the
     * marker and log in also run for every Crashes variant.
     */
    suspend fun registerForCrashes() = withContext(Dispatchers.IO) {
        with(application) {
            // The when is a statement with a single branch, so any other Crashes variant falls
            // through without starting anything.
            when (val crashes = buildManager.facade.features.crashes) {
                is Crashes.AppCenter -> {
                    // Only the Crashes service is started, and the key is converted to the string
                    // that AppCenter takes.
                    AppCenter.start(
                        this,
                        crashes.key.toString(),
                        AppCenterCrashes::class.java,
                    )
                    // this@FeedbackManager is needed because, inside with, this refers to the
                    // Application.
                    AppCenterCrashes.setListener(FeedbackCrashListener(this@FeedbackManager))
                }
            }
        }.also {
            mark(GlobalMarker.FeedbackRegisteredAppCenter)
            logger.i("AppCenter registered")
        }
    }

    /**
     * logUploader.upload completes before the Intent is built, so its result always ends up in the
     * mail body, whether that is success data or failure text.
     */
    suspend fun sendFeedback() {
        try {
            application.startActivity(
                Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse(
                        PrePopulatedFeedback(
                            to = "feedback@community.example",
                            appName = application.getAppName(),
                            userId = sdkManager.userAccountManager.currentUser?.userId,
                        ).fullMailTo(
                            result = logUploader.upload(),
                        )
                    )
                    // This flag is needed because the activity is started from the Application
                    // context rather than from an Activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
            mark(GlobalMarker.FeedbackOpenedExternalApp)
        } catch (e: ActivityNotFoundException) {
            "An email client is needed to send feedback.".toast()
            // The error is reported under the same marker that the success path uses.
            markError(GlobalMarker.FeedbackOpenedExternalApp, SendFeedbackErrorEvent)
        }
    }

    private fun Application.getAppName(): String =
        applicationInfo.run {
            // A labelRes of 0 means there is no label resource, so the non-localized label is used
            // instead.
            if (labelRes == 0) nonLocalizedLabel.toString() else getString(labelRes)
        }
}
