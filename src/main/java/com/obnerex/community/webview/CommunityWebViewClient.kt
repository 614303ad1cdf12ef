/*
 * Drives a community WebView: it passes load errors to an error handler, lets an interceptor serve
 * and record resources, decides which navigations the app handles itself, injects JavaScript
 * sources when a page commits, and remembers the latest finished page URI. A navigation is first
 * matched against app locations. Only when that gives null does it fall back to the Salesforce
 * client, which recovers from a missing account by logging out and recreating the activity.
 * currentUri suspends until the first page has finished.
 */
package com.obnerex.community.webview

import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.Toast

import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.current.CurrentUriProvider
import com.obnerex.community.dagger.WebActivityComponent
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.safeguard.Safeguard
import com.obnerex.community.safeguard.W
import com.obnerex.community.sdk.CommunitySDKManager
import com.obnerex.community.supercharger.WebviewSuperCharger
import com.obnerex.community.uri.Location
import com.obnerex.community.uri.UriLocationManager
import com.obnerex.community.uri.javaUri
import com.salesforce.androidsdk.config.BootConfig
import com.salesforce.androidsdk.phonegap.ui.SalesforceWebViewClient
import com.salesforce.androidsdk.phonegap.ui.SalesforceWebViewClientHelper
import com.salesforce.androidsdk.rest.ClientManager

import java.net.URI

import javax.inject.Inject

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@WebActivityComponent.WebActivity
class CommunityWebViewClient @Inject constructor(
    parentEngine: CommunityWebViewEngine,
    internal val activity: CommunitiesWebviewActivity,
    val logger: Logger,
    internal val sdkManager: CommunitySDKManager,
    private val supercharge: WebviewSuperCharger,
    private val jsInterfaceManager: JsInterfaceManager,
    private val uriLocationManager: UriLocationManager,
    private val bootConfig: BootConfig,
    internal val safeguard: Safeguard,
    private val errorHandler: WebViewClientErrorHandler
) : SalesforceWebViewClient(parentEngine), CurrentUriProvider {
    /**
     * Set only in onPageFinished; reading it earlier would throw, so currentUri() waits on
     * firstCurrentUri first.
     */
    private lateinit var currentUri: URI
    /**
     * Once true it is never reset, so the home-page handling below runs at most once per client.
     */
    var onHomePage = false
    /**
     * Completed by the first finished page; later complete calls leave the first value in place.
     */
    private val firstCurrentUri = CompletableDeferred<URI>()

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // Both request and error are needed to report; if either is null the error is dropped.
        if (request != null && error != null) {
            // Reported from a coroutine on the activity, so the handler may suspend without
            // blocking the WebView callback.
            activity.launch {
                errorHandler.onError(
                    uri = with(request.url) { URI(scheme, schemeSpecificPart, fragment) },
                    errorCode = error.errorCode,
                    description = error.description?.toString()
                )
            }
        }
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        if (failingUrl != null) {
            activity.launch {
                errorHandler.onError(
                    uri = URI(failingUrl),
                    errorCode = errorCode,
                    description = description
                )
            }
        }
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // Returning null lets the WebView load the resource itself.
        if (request == null) return null

        val response = supercharge.interceptFile(request)

        // Blocks the WebView's request thread until the request is recorded, so recording finishes
        // before the response is handed back.
        runBlocking { supercharge.addResponse(request) }

        return response
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return shouldOverrideUrlLoading(view, request?.url.toString())
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return runBlocking {
            // The app-specific decision wins; only null falls through to the Salesforce client,
            // run under the safeguard so its failure can be recovered.
            shouldOverrideUrlLoading(Uri.parse(url)) ?: safeguard(W("6481598")) {
                super.shouldOverrideUrlLoading(view, url)
            }.recover { t ->
                if (t is ClientManager.AccountInfoNotFoundException) {
                    Toast.makeText(
                        activity,
                        "The application has recovered from an internal error.",
                        Toast.LENGTH_SHORT
                    ).show()
                    // Clears the session and rebuilds the activity, and false lets the WebView
                    // continue loading the URL.
                    sdkManager.logout(activity, false)
                    activity.recreate()
                    false
                } else throw t
            }
        }
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        // Runs on every commit, including reloads, so sources are injected into each new page.
        activity.launch { jsInterfaceManager.injectSources() }
        super.onPageCommitVisible(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (!onHomePage && !SalesforceWebViewClientHelper.hasCachedAppHome(activity)) {
            onHomePage = true
            SalesforceWebViewClientHelper.onHomePage(activity, view, url)
        }

        currentUri = URI(url)
        firstCurrentUri.complete(currentUri)
    }

    override suspend fun currentUri(): URI {
        firstCurrentUri.await()
        return currentUri
    }

    private fun shouldOverrideUrlLoading(url: Uri?) : Boolean? {
        if (url == null) return null
        val urlString = url.toString()
        // Returning true stops the WebView from navigating to the configured error page.
        if (urlString.endsWith(bootConfig.errorPage)) {
            return true
        }
        // Blocks until the location is known; for example an External match opens outside and
        // returns true, while Internal or Download return null and fall back.
        return when (val location = runBlocking { uriLocationManager.matchLocation(url.javaUri) }) {
            Location.FrontDoor -> {
                // A FrontDoor link is not followed; the activity reloads the configured start page
                // instead.
                activity.refresh(bootConfig.startPage)
                true
            }
            Location.Logout -> {
                sdkManager.logout(activity)
                true
            }
            is Location.External -> {
                activity.showExternalUri(location)
                true
            }
            is Location.Internal -> null
            is Location.Download -> null
        }
    }
}
