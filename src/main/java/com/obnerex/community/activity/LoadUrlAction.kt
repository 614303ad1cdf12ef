/*
 * Loads a community URL into the activity's web view once any placeholder in it has been resolved,
 * and records timing markers along the way. invoke passes rawUrl to the playground manager, which
 * calls loadNativeUrl with the resolved URL. That method stores the native load time, ends the
 * cold-start marker, starts the web-app marker, and then skips the load entirely for dev
 * integration tests. Otherwise it chooses a path from the current deep link. An unseen deep link
 * loads the intent's data string, which is wrapped in a front-door URL if the user is
 * authenticated. Any other deep link loads the resolved URL through superLoadUrl.
 */
package com.obnerex.community.activity

import com.obnerex.community.marker.End
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.end
import com.obnerex.community.marker.duration
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.marker.setAttributes
import com.obnerex.community.marker.setCommunityUrl
import com.obnerex.community.marker.setErrorReason
import com.obnerex.community.marker.start
import com.obnerex.community.push.PushPresenter
import com.obnerex.community.safeguard.W
import com.obnerex.community.sdk.isAuthenticated
import java.net.URL

/**
 * @property rawUrl Use [loadUrl] to actually load this URL. (The rawUrl could be a placeholder that
 * needs to be async replaced before safely using.)
 */
internal class LoadUrlAction(
    private val activity: CommunitiesWebviewActivity,
    private val rawUrl: String,
    // Loads the URL through the activity's superclass implementation, bypassing its override.
    private val superLoadUrl: (String?) -> Unit
) {

    suspend operator fun invoke() {
        activity.playgroundManager.replacePlaceholderUrlIfNeeded(rawUrl) { url -> loadNativeUrl(url) }
    }

    private suspend fun loadNativeUrl(url: URL) {
        // Ending NativeLoad yields its duration when the marker was started. If it was never
        // started, -1 is stored as a sentinel instead.
        activity.ailtnJsInterface.nativeLoadTime = when (val end = activity.end(GlobalMarker.NativeLoad)) {
            is End.Marker -> end.event.duration
            End.NotStarted -> -1L
        }
        activity.end(GlobalMarker.ColdStart)
        activity.start(GlobalMarker.WebAppLoaded)

        // This check comes after the markers are updated, so timings are still recorded in
        // integration tests but lastUrl stays unchanged.
        if (activity.buildManager.isDev() && activity.intent.action == CommunitiesWebviewActivity.ACTION_INTEGRATION_TEST) {
            activity.logger.i("Not loading $url because this is an integration test")
            return
        }

        // lastUrl is updated before the load is attempted, so it holds this URL even if the load
        // then fails.
        activity.lastUrl = url.toString()

        // The deep link is read once here, and the safeguarded block works on that snapshot.
        val currentDeepLink = activity.deepLinkManager.deepLink

        val result = activity.safeguard(W("7241976")) {
            loadUrlForDeepLink(currentDeepLink, url)
        }

        // If the safeguarded load fails, the value passed to recover is stored as the error reason
        // on the loading-URL marker.
        result.recover {
            activity.markError(GlobalMarker.CommunityWebViewLoadingUrl) { setErrorReason(it) }
        }
    }

    private suspend fun loadUrlForDeepLink(deepLink: DeepLinkManager.DeepLink?, url: URL) {
        when (deepLink) {
            is DeepLinkManager.DeepLink.Unseen -> loadUrlForUnseenDeepLink(url)
            else -> {
                activity.mark(GlobalMarker.CommunityWebViewLoadingUrl) { setCommunityUrl(url) }
                superLoadUrl(url.toString())
            }
        }
    }

    private suspend fun loadUrlForUnseenDeepLink(url: URL) {
        // When the intent lacks the push extra, the deep-link marker records false.
        activity.mark(GlobalMarker.DeepLink) { setAttributes("isPushNotification" to activity.intent.getBooleanExtra(PushPresenter.IS_PUSH, false)) }
        activity.mark(GlobalMarker.CommunityWebViewLoadingUrl)

        // On the unseen-deep-link path the resolved url parameter is not used; the intent's data
        // string is loaded instead.
        if (activity.sdkManager.userAccountManager.isAuthenticated()) {
            val redirectUrl = activity.intent.dataString
            val frontdoorUrl = activity.getFrontDoorUrl(redirectUrl, false)
            superLoadUrl(frontdoorUrl)
        } else {
            // The data string may be null, and superLoadUrl accepts a nullable String.
            superLoadUrl(activity.intent.dataString)
        }
    }

}

/**
 * Loads [rawUrl] in the activity's web view through [LoadUrlAction].
 */
internal suspend fun loadUrlInBackground(activity: CommunitiesWebviewActivity, rawUrl: String) =
    LoadUrlAction(activity, rawUrl, activity::superLoadUrl)()
