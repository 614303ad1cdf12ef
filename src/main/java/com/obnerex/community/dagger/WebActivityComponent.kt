/*
 * Wires the objects that live with a single CommunitiesWebviewActivity: the web view, its
 * JavaScript bridge interfaces, download, contacts, URI and error handling. App-wide types come
 * from CommunityLibraryComponent, and only those it exposes can be injected here. WebModule holds
 * the activity, and every provider carries the @WebActivity scope, so each object is created at
 * most once per component instance and is shared within it. The web view and the URI provider are
 * taken as Lazy, so the bridge objects that depend on them can be built before those objects
 * exist.
 */
package com.obnerex.community.dagger

import com.meltafen.facades.build.BuildManager
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.activity.CustomTabsManager
import com.obnerex.community.ailtn.AiltnJsInterface
import com.obnerex.community.ailtn.AiltnSendLogsHandler
import com.obnerex.community.ailtn.NetworkConnectivity
import com.obnerex.community.ailtn.SessionManager
import com.obnerex.community.bridge.ActionDispatcher
import com.obnerex.community.bridge.BridgeJsInterface
import com.obnerex.community.bridge.BridgePromiseManager
import com.obnerex.community.contacts.ContactsFetcher
import com.obnerex.community.current.CurrentUriProvider
import com.obnerex.community.current.IsGuestProvider
import com.obnerex.community.downloads.CommunityNativeDownloadManager
import com.obnerex.community.downloads.NativeDownloadManager
import com.obnerex.community.errorcheck.UxCheckManager
import com.obnerex.community.faultcheck.AccessFaultManager
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.playground.PlaygroundManager
import com.obnerex.community.sandbox.SandboxManager
import com.obnerex.community.sandbox.SandboxObserver
import com.obnerex.community.sdk.CommunitySDKManager
import com.obnerex.community.uri.UriLocationManager
import com.obnerex.community.webview.CommunityWebView
import com.obnerex.community.webview.CommunityWebViewClient
import com.obnerex.community.webview.JsInterfaceManager
import com.obnerex.community.webview.PromiseJsInterface
import com.obnerex.community.webview.WebViewClientErrorHandler
import com.obnerex.community.webview.WebkitManager

import dagger.Component
import dagger.Lazy
import dagger.Module
import dagger.Provides

import java.io.File

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * A dagger component used to inject core pieces of the WebActivity.
 */
@WebActivityComponent.WebActivity
@Component(
    dependencies = [CommunityLibraryComponent::class],
    modules = [WebActivityComponent.WebModule::class]
)
interface WebActivityComponent {
    /**
     * These accessors expose the scoped instances, so callers get the same objects that were
     * injected into the activity.
     */
    val communityWebView: CommunityWebView
    val jsInterfaceManager: JsInterfaceManager
    val ailtnJsInterface: AiltnJsInterface
    val promiseJsInterface: PromiseJsInterface
    val sdkManager: CommunitySDKManager

    fun inject(injected: CommunitiesWebviewActivity)

    @Scope
    @Retention(AnnotationRetention.RUNTIME)
    annotation class WebActivity

    @Module
    class WebModule(val activity: CommunitiesWebviewActivity) {

        @WebActivity
        @Provides
        fun activity() = activity

        /**
         * Takes the SessionManager singleton from the parent component.
         */
        @WebActivity
        @Provides
        fun customTabsObserver(sessionManager: SessionManager) =
            CustomTabsManager(activity, sessionManager, GlobalMarkerScope)

        @WebActivity
        @Provides
        fun injectedJsPath() = File("bridge-interface.js")

        /**
         * The Lazy lets the promise manager be built before the web view exists; the web view is
         * created on the first get() call.
         */
        @WebActivity
        @Provides
        fun bridgePromiseManager(
            lazyWebView: Lazy<CommunityWebView>
        ) = BridgePromiseManager(activity, lazyWebView)

        @WebActivity
        @Provides
        fun actionDispatcher(
        ): ActionDispatcher = ActionDispatcher()

        /**
         * Combines scoped instances, so the promise manager, download manager and URI manager it
         * receives are the same ones injected elsewhere in this component.
         */
        @WebActivity
        @Provides
        fun bridgeJsInterface(
            logger: Logger,
            sdkManager: CommunitySDKManager,
            promiseManager: BridgePromiseManager,
            actionDispatcher: ActionDispatcher,
            nativeDownloadManager: NativeDownloadManager,
            uriLocationManager: UriLocationManager
        ) = BridgeJsInterface(
            logger,
            activity,
            sdkManager,
            promiseManager,
            actionDispatcher,
            nativeDownloadManager,
            uriLocationManager,
            GlobalMarkerScope
        )

        /**
         * Shares the scoped UriLocationManager with the bridge interface.
         */
        @WebActivity
        @Provides
        fun sandboxObserver(
            uriLocationManager: UriLocationManager,
            sandboxManager: SandboxManager
        ) = SandboxObserver(
            activity,
            uriLocationManager,
            sandboxManager
        )

        /**
         * Bound to the NativeDownloadManager interface. The account and client managers are read
         * from the SDK manager once, at provision time.
         */
        @WebActivity
        @Provides
        fun nativeDownloadManager(
            sdkManager: CommunitySDKManager
        ): NativeDownloadManager = CommunityNativeDownloadManager(
            activity,
            sdkManager.userAccountManager,
            sdkManager.clientManager,
            GlobalMarkerScope
        )

        /**
         * The current-URI provider stays Lazy, so the web view client behind it is only resolved
         * when it is first used.
         */
        @WebActivity
        @Provides
        fun uriLocationManager(
            lazyCurrentUriProvider: Lazy<CurrentUriProvider>,
            buildManager: BuildManager,
            playgroundManager: PlaygroundManager
        ) = UriLocationManager(lazyCurrentUriProvider, buildManager, playgroundManager)

        /**
         * Returns the CommunityWebViewClient itself, so URI lookups go through that same client
         * instance.
         */
        @WebActivity
        @Provides
        fun currentUrlProvider(
            webViewClient: CommunityWebViewClient
        ): CurrentUriProvider = webViewClient

        /**
         * Reuses the parent's singleton SDK manager as the guest-status source.
         */
        @WebActivity
        @Provides
        fun isGuestProvider(
            sdkManager: CommunitySDKManager
        ): IsGuestProvider = sdkManager

        /**
         * The activity is passed in two argument positions, so it has to satisfy both parameter
         * types.
         */
        @WebActivity
        @Provides
        fun contactsFetcher(
            sdkManager: CommunitySDKManager
        ) = ContactsFetcher(
            activity,
            sdkManager.clientManager,
            activity
        )

        @WebActivity
        @Provides
        fun receivedErrorHandler() = WebViewClientErrorHandler(activity)

        /**
         * The activity fills two parameters here as well, and the AILTN interface is the same
         * scoped instance that the component exposes.
         */
        @WebActivity
        @Provides
        fun uxCheckManager(
            ailtnJsInterface: AiltnJsInterface,
            webkitManager: WebkitManager,
            buildManager: BuildManager
        ) = UxCheckManager(
            activity,
            activity,
            ailtnJsInterface,
            webkitManager,
            buildManager,
            GlobalMarkerScope
        )

        @WebActivity
        @Provides
        fun accessFaultManager(
            sdkManager: CommunitySDKManager,
            logger: Logger
        ) = AccessFaultManager(sdkManager, logger)

        /**
         * Built once per component and shared between the exposed accessor and the UX check
         * manager.
         */
        @WebActivity
        @Provides
        fun ailtnJsInterface(
            logger: Logger,
            networkConnectivity: NetworkConnectivity,
            ailtnSendLogsHandler: AiltnSendLogsHandler,
            sdkManager: CommunitySDKManager
        ) = AiltnJsInterface(
            logger,
            networkConnectivity,
            ailtnSendLogsHandler,
            sdkManager,
            activity,
            GlobalMarkerScope
        )

        /**
         * Takes the web view lazily, like the promise manager.
         */
        @WebActivity
        @Provides
        fun promiseJsInterface(
            lazyWebView: Lazy<CommunityWebView>
        ) = PromiseJsInterface(lazyWebView, activity)
    }
}
