/*
 * Starts a native Android download for a record. It first needs a REST client and a current user,
 * and shows a login dialog if either is missing. DownloadRequestProcessor then resolves the record
 * into a URL, file name and MIME type, which go into an authorized request for the system
 * DownloadManager, followed by a snackbar. Records that cannot be resolved are marked as errors
 * and thrown.
 */
package com.obnerex.community.downloads

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.obnerex.community.R
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.app.snack
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.sfdcid.SfdcId
import com.obnerex.community.uri.androidUri
import com.salesforce.androidsdk.accounts.UserAccountManager
import com.salesforce.androidsdk.rest.ClientManager
import com.salesforce.androidsdk.rest.RestClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Marker calls here are delegated to the injected markerScope, the same scope handed to each
 * DownloadRequestProcessor.
 */
class CommunityNativeDownloadManager(
    private val activity: CommunitiesWebviewActivity,
    private val userAccountManager: UserAccountManager,
    private val clientManager: ClientManager,
    private val markerScope: MarkerScope<GlobalMarker>
) : NativeDownloadManager, MarkerScope<GlobalMarker> by markerScope {
    /**
     * Any throwable from peekRestClient becomes null, which enqueue treats like a missing user and
     * answers with a login prompt.
     */
    private fun getRestClient() =
        try {
            clientManager.peekRestClient()
        } catch (e: Throwable) {
            null
        }

    /**
     * A new DownloadRequestProcessor is built on each call, so the lookup uses the user and client
     * present at that moment.
     */
    override suspend fun enqueue(recordId: SfdcId, fieldType: String?) {
        val restClient = getRestClient()
        val user = userAccountManager.currentUser

        if (restClient == null || user == null) {
            promptForLogin()
            return
        }

        val downloadRequestProcessor =
            DownloadRequestProcessor(activity, user, restClient, markerScope)
        val result = downloadRequestProcessor.findFile(recordId, fieldType)
        if (result is FindDownloadableResult.Downloadable) {
            val service = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

            // The system downloader fetches the URL itself, so the bearer token is attached as a
            // header. The notification stays visible through completion, and either mobile or
            // Wi-Fi may be used.
            service.enqueue(
                DownloadManager.Request(result.url.androidUri)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
                    .setMimeType(result.mimeType)
                    .setTitle(result.fileName)
                    .addRequestHeader("Authorization", "Bearer ${restClient.authToken}")
            )

            notifyDownloadStarted()
            mark(GlobalMarker.NativeDownloadsEnqueuedFileInAndroidDownloadManager)
        } else {
            // Both failure results record an error on the enqueue marker before throwing, so the
            // marker keeps the outcome while the caller gets an exception.
            when (result) {
                is FindDownloadableResult.Unsupported -> {
                    markError(GlobalMarker.NativeDownloadsEnqueuedFileInAndroidDownloadManager)
                    throw Exception("UnsupportedFile")
                }
                is FindDownloadableResult.Error -> {
                    markError(GlobalMarker.NativeDownloadsEnqueuedFileInAndroidDownloadManager)
                    throw Exception("Error")
                }
                else -> Unit
            }
        }
    }

    private suspend fun notifyDownloadStarted() {
        val text = activity.getString(R.string.downloadStarted)
        val view = activity.findViewById<CoordinatorLayout>(com.obnerex.community.library.R.id.coordinator)

        snack(text = text, view = view!!, duration = 4000)
    }

    /**
     * The dialog is built on the main dispatcher because Android views must be created on the UI
     * thread.
     */
    private suspend fun promptForLogin(): AlertDialog = withContext(Dispatchers.Main) {
        promptForLoginDialog(activity)
    }
}
