package com.obnerex.community.webview

import com.obnerex.community.dagger.WebActivityComponent
import com.obnerex.community.interfaces.Logger

import dagger.Lazy

import javax.inject.Inject

import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaResourceApi
import org.apache.cordova.CordovaWebView
import org.apache.cordova.CordovaWebViewEngine
import org.apache.cordova.NativeToJsMessageQueue
import org.apache.cordova.PluginManager
import org.apache.cordova.engine.SystemWebViewEngine

/**
 * Cordova's system web view engine, running the app's [CommunityWebView] with the app's clients.
 *
 * The web view, its client and the chrome client all depend on this engine, so they come in as
 * [Lazy]. Cordova needs the web view when the engine is built; the clients are asked for only in
 * [init], once the engine exists.
 */
@WebActivityComponent.WebActivity
class CommunityWebViewEngine @Inject constructor(
    lazyWebView: Lazy<CommunityWebView>,
    private val logger: Logger,
    private val lazyWebViewClient: Lazy<CommunityWebViewClient>,
    private val lazyWebChromeClient: Lazy<CommunityWebChromeClient>,
    private val webkitManager: WebkitManager
) : SystemWebViewEngine(lazyWebView.get()) {

    /**
     * The activity's Cordova interface, set when Cordova initialises this engine.
     */
    val cordovaInterface: CordovaInterface
        get() = cordova

    override fun init(
        parentWebView: CordovaWebView,
        cordova: CordovaInterface,
        client: CordovaWebViewEngine.Client,
        resourceApi: CordovaResourceApi,
        pluginManager: PluginManager,
        nativeToJsMessageQueue: NativeToJsMessageQueue
    ) {
        // Cordova installs its own default clients only where none is set yet, so the app's
        // clients are set first. They read the preferences when they are built.
        preferences = parentWebView.preferences
        webView.webViewClient = lazyWebViewClient.get()
        webView.webChromeClient = lazyWebChromeClient.get()
        super.init(parentWebView, cordova, client, resourceApi, pluginManager, nativeToJsMessageQueue)
        webkitManager.setUserAgent(webView.settings.userAgentString)
        logger.i("Web view engine initialised: ${webView.settings.userAgentString}")
    }
}
