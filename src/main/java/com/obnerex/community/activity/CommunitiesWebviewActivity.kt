/*
 * Hosts a community web app inside a Cordova-based Salesforce activity and connects it to injected
 * helpers for splash, deep links, sessions, contacts, biometrics and playground mode. Dagger
 * injection runs before the base class builds the web view engine or creates the activity. The
 * activity drives its own LifecycleRegistry by hand from each callback, so observers such as the
 * custom tabs, sandbox and UX check managers follow the activity's state. Most slow work is
 * launched on a main-thread coroutine scope. URLs pass through the overridden loadUrl to a
 * background loader, which calls back into superLoadUrl.
 */
package com.obnerex.community.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.useNewSplashX
import com.meltafen.facades.build.BuildManager
import com.obnerex.community.ailtn.AiltnJsInterface
import com.obnerex.community.ailtn.NetworkConnectivity
import com.obnerex.community.ailtn.SessionManager
import com.obnerex.community.biometrics.Biometrics
import com.obnerex.community.contacts.ContactPickedResult
import com.obnerex.community.contacts.ContactsFetcher
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.dagger.DaggerWebActivityComponent
import com.obnerex.community.dagger.WebActivityComponent
import com.obnerex.community.errorcheck.UxCheck
import com.obnerex.community.errorcheck.UxCheckManager
import com.obnerex.community.faultcheck.AccessFaultManager
import com.obnerex.community.feedback.FeedbackManager
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.library.R
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.StartMode
import com.obnerex.community.marker.end
import com.obnerex.community.marker.setColdStart
import com.obnerex.community.marker.start
import com.obnerex.community.playground.PlaygroundManager
import com.obnerex.community.safeguard.Safeguard
import com.obnerex.community.sandbox.SandboxManager
import com.obnerex.community.sandbox.SandboxObserver
import com.obnerex.community.sdk.CommunitySDKManager
import com.obnerex.community.sdk.addDevDialogGestureSupport
import com.obnerex.community.splash.SplashCallback
import com.obnerex.community.splash.SplashFragment
import com.obnerex.community.splash.SplashManager
import com.obnerex.community.supercharger.WebviewSuperCharger
import com.obnerex.community.uri.Location
import com.obnerex.community.webview.CommunityWebChromeClient
import com.obnerex.community.webview.CommunityWebView
import com.obnerex.community.webview.CommunityWebViewEngine
import com.obnerex.community.webview.WebkitManager
import com.salesforce.androidsdk.phonegap.ui.SalesforceDroidGapActivity

import dagger.Lazy

import javax.inject.Inject

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.apache.cordova.CordovaWebViewEngine

/**
 * Launches in this activity run on MainScope, so their code runs on the main thread. The start and
 * end marker calls go through GlobalMarkerScope.
 */
class CommunitiesWebviewActivity : SalesforceDroidGapActivity(), CoroutineScope by MainScope(), SplashCallback, LifecycleOwner, MarkerScope<GlobalMarker> by GlobalMarkerScope {

    /**
     * Intent action that, when it starts the activity, sends feedback and then moves the task to
     * the back.
     */
    private val SEND_LOGS = "send_logs"

    /**
     * Only getLifecycle creates this registry. onCreate reads lifecycle before it touches this
     * field, so it is set before the state is first assigned.
     */
    private lateinit var lifecycleRegistry: LifecycleRegistry

    // Created on first use: the base class constructor asks for it before fields are initialised.
    override fun getLifecycle(): Lifecycle = if (::lifecycleRegistry.isInitialized) lifecycleRegistry else LifecycleRegistry(this).also { lifecycleRegistry = it }

    companion object {
        const val ACTION_INTEGRATION_TEST = "actionIntegrationTest"
        /**
         * Bundle key under which onSaveInstanceState stores the current page URL and
         * onRestoreInstanceState reads it back.
         */
        private val KEY_LAST_URL = Companion::class.qualifiedName + ".KEY_LAST_URL"
    }

    /**
     * Built once, on first access. Both makeWebViewEngine and onCreate inject through it, so the
     * fields are filled whichever of them runs first.
     */
    val component: WebActivityComponent by lazy {
        DaggerWebActivityComponent.builder()
                .communityLibraryComponent(CommunityLibraryInjector.component)
                .webModule(WebActivityComponent.WebModule(this))
                .build()
    }

    @Inject
    lateinit var accessFaultManager: AccessFaultManager

    @Inject
    lateinit var ailtnJsInterface: AiltnJsInterface

    @Inject
    lateinit var biometrics: Biometrics

    @Inject
    lateinit var buildManager: BuildManager

    @Inject
    internal lateinit var customTabsManager: CustomTabsManager

    @Inject
    lateinit var deepLinkManager: DeepLinkManager

    @Inject
    internal lateinit var faultManager: AccessFaultManager

    @Inject
    internal lateinit var feedbackManager: FeedbackManager

    /**
     * The Lazy wrappers delay building the chrome client, web view, engine and contacts fetcher
     * until get() is first called. Each wrapper then returns the same instance on every later
     * get().
     */
    @Inject
    lateinit var lazyCommunityWebChromeClient: Lazy<CommunityWebChromeClient>

    @Inject
    lateinit var lazyCommunityWebView: Lazy<CommunityWebView>

    @Inject
    lateinit var lazyCommunityWebViewEngine: Lazy<CommunityWebViewEngine>

    @Inject
    lateinit var lazyContactsFetcher: Lazy<ContactsFetcher>

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var networkConnectivity: NetworkConnectivity

    @Inject
    lateinit var playgroundManager: PlaygroundManager

    @Inject
    lateinit var safeguard: Safeguard

    @Inject
    lateinit var sandboxManager: SandboxManager

    @Inject
    lateinit var sandboxObserver: SandboxObserver

    @Inject
    lateinit var sdkManager: CommunitySDKManager

    @Inject
    lateinit var sessionManager: SessionManager

    @Inject
    lateinit var superCharger: WebviewSuperCharger

    @Inject
    lateinit var uxCheckManager: UxCheckManager

    @Inject
    lateinit var webkitManager: WebkitManager

    /**
     * Injects first because this override can run before onCreate's own injection.
     */
    override fun makeWebViewEngine(): CordovaWebViewEngine {

        component.inject(this)

        lazyCommunityWebViewEngine.get().run {
            // Writes the engine's class name into the "webview" preference so that the preference
            // names the engine really in use.
            preferences.set("webview", this::class.java.canonicalName)
            return this
        }
    }

    /**
     * onCreate's older splash path shows a SplashFragment only while this deferred is still
     * incomplete.
     */
    override var splashManager: CompletableDeferred<SplashManager> = CompletableDeferred()
    /**
     * Assigned only on the new splash path, so it stays uninitialised when useNewSplashX is false.
     */
    lateinit var startedSplash: Job

    override fun createViews() {

        appView.view.id = 100
        // Fills the coordinator layout that it is added to just below.
        appView.view.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)

        setContentView(R.layout.community_webview_screen)
        val layout = findViewById<CoordinatorLayout>(R.id.coordinator)
        layout.addView(appView.view)

        if (buildManager.facade.useNewSplashX) {
            // Under the new splash the web view starts hidden.
            appView.view.visibility = View.GONE
        }

        if (preferences.contains("BackgroundColor")) {
            try {
                // Background color may be an int or a String; a non-int value is only logged.
                val backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK)
                appView.view.setBackgroundColor(backgroundColor)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }

        // Gives the web view input focus once the layout is built.
        appView.view.requestFocusFromTouch()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Injection and the observer registrations come before super.onCreate, so the fields and
        // observers exist before the base class starts its work.
        component.inject(this)
        // Starts the cold-start marker only if it is not already running. The block records
        // whether the network was connected at that moment.
        start(this, GlobalMarker.ColdStart, StartMode.IfNotStarted) {
            setColdStart(false, networkConnectivity.isConnected)
        }

        lifecycle.addObserver(customTabsManager)
        lifecycle.addObserver(sandboxObserver)
        lifecycle.addObserver(uxCheckManager)

        super.onCreate(savedInstanceState)

        if (buildManager.facade.useNewSplashX) {

            startedSplash = startSplash()

        } else if(!splashManager.isCompleted) {

            SplashFragment.make().begin(this)
        }

        setTheme(R.style.Theme_CommunityActivity)

        // runBlocking holds the main thread until the playground check returns. If it returns
        // true, onCreate ends here, without the deep-link update and without moving the lifecycle
        // to CREATED.
        if (runBlocking { playgroundManager.shouldSetCommunity() }) {
            startPlaygroundActivity(FinishOption.FinishActivity)
            return
        }

        if (playgroundManager.mode is BuildTypeX.Playground) {
            launch { handlePlaygroundMode(this@CommunitiesWebviewActivity) }
        }

        // Cleared on every creation. recreate sets it again, and while it is set
        // onSaveInstanceState stores no URL.
        activityReset = false

        if (SEND_LOGS == intent.action) {
            launch {
                feedbackManager.sendFeedback()
                moveTaskToBack(true)
            }
        }

        launch {
            // Suspends until the community reports it has loaded, then ends the WebAppLoaded
            // marker.
            ailtnJsInterface.awaitCommunityLoaded()
            end(this@CommunitiesWebviewActivity, GlobalMarker.WebAppLoaded)
        }
        launch {
            addDevDialogGestureSupport()
        }

        // Passes the launching intent so any deep link in it is taken into account.
        deepLinkManager.update(intent)

        // Raising the registry to CREATED here dispatches ON_CREATE to the three observers added
        // above.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {

        // Reopen the last shown page unless a deep link is already pending.
        savedInstanceState.getString(KEY_LAST_URL)?.let { url ->
            if (deepLinkManager.peek() == DeepLinkManager.DeepLink.None) {
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                deepLinkManager.update(intent)
            }
        }

        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The URL is saved only when the web view is still alive and the save is not part of a
        // recreate. In that case a restored activity reopens the page.
        lazyCommunityWebView.get()?.let { communityWebView ->
            if (!communityWebView.isDestroyed && !activityReset) {
                outState.putString(KEY_LAST_URL, communityWebView.url)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Loads of an unseen link read the activity's intent, so it must be the new one.
        setIntent(intent)
        deepLinkManager.update(intent)
    }

    override fun onPause() {
        // Lowered before super.onPause, so observers see ON_PAUSE before the base class pauses.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        super.onPause()
        launch { sessionManager.pause() }
    }

    override fun onResume() {
        super.onResume()
        // Set by refresh when it finds no REST client. The early return leaves the registry below
        // RESUMED and skips the session update.
        if(shouldFinishOnResume) {
            finish()
            return
        }
        launch{ sessionManager.update() }
        launch{ superCharger.clearExpired() }
        biometrics.checkBiometricEnrollment(this)
        // Raised last, after the session and biometric work has been started.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override fun onBackPressed() {
        // navigate back in the web view history first
        lazyCommunityWebView.get().let { communityWebView ->
            if (communityWebView.canGoBack()) {
                communityWebView.goBack()
                return
            }
        }
        // otherwise:
        super.onBackPressed()
    }

    override fun loadUrl(rawUrl: String) {
        // Returns at once. The load itself happens in a coroutine, which in turn calls
        // superLoadUrl so that it does not come back into this override.
        launch { loadUrlInBackground(this@CommunitiesWebviewActivity, rawUrl) }
    }

    /**
     * Loads the URL through the base class, bypassing [loadUrl].
     */
    internal fun superLoadUrl(url: String?) = super.loadUrl(url)

    private var activityReset = false

    override fun recreate() {
        // Must be set before super.recreate, because the save-state callback reads it while the
        // activity is recreated.
        activityReset = true
        super.recreate()
    }

    private var shouldFinishOnResume = false

    override fun onUserSwitched() {
        sandboxObserver.onUserSwitched()
        // A user switch cancels any finish that refresh scheduled.
        shouldFinishOnResume = false
    }

    /**
     * When null, loadCommunity falls back to the unauthenticated start page.
     */
    internal var lastUrl: String? = null

    override fun refresh(currentUrl: String?) {
        super.refresh(currentUrl)
        // finish on the next resume when there is no rest client
        shouldFinishOnResume = (restClient == null)
    }

    override suspend fun onSplashShouldRetry() {
        // A splash retry simply reloads lastUrl, or the start page when lastUrl is null.
        loadCommunity()
    }

    internal fun loadCommunity() {

        loadUrl(lastUrl ?: bootConfig.unauthenticatedStartPage)
    }

    override fun onFinishWithCheck(uxCheck: UxCheck) {
        launch { handleFinishWithCheck(this@CommunitiesWebviewActivity, uxCheck) }
    }

    override suspend fun onSplashAttach(splashManager: SplashManager) {

        // The API access check runs to completion before the splash checks begin.
        accessFaultManager.performAPIAccessCheck(this@CommunitiesWebviewActivity)

        // NonCancellable lets the splash checks finish even if the calling coroutine is cancelled
        // while they run.
        withContext(NonCancellable) { checkSplashAttach(this@CommunitiesWebviewActivity, splashManager) }

        // coroutineScope suspends until every child coroutine that finishSplashAttach starts
        // inside it has finished.
        coroutineScope {   finishSplashAttach(this@CommunitiesWebviewActivity, splashManager) }
    }

    fun showExternalUri(location: Location.External) {
        launch {
            // Opening runs in a coroutine, so this method returns before the external page is
            // shown.
            customTabsManager.showExternalUri(location)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when {
            // Biometric request codes are checked first. Otherwise the contacts fetcher gets the
            // result, and it returns true when it has consumed it.
            biometrics.isBiometricActivityCode(requestCode) -> biometrics.handleActivityResult(requestCode, resultCode)
            !lazyContactsFetcher.get().onActivityResult(requestCode, resultCode, intent) -> {
                when (requestCode) {
                    // Results of the chrome client's file chooser go to its image file selection.
                    // All other codes go to the base class.
                    CommunityWebChromeClient.INPUT_FILE_REQUEST_CODE -> lazyCommunityWebChromeClient.get().onImageFileSelected(resultCode, intent)
                    else -> super.onActivityResult(requestCode, resultCode, intent)
                }
            }
            else -> {
                // Handled by the contacts fetcher.
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when {
            // The fingerprint permission goes to biometrics before the contacts fetcher sees it.
            requestCode == Biometrics.REQUEST_FINGERPRINT_PERMISSION -> biometrics.handlePermissionsResult(
                requestCode,
                grantResults,
                this
            )
            // If the contacts fetcher returns false, the base class handles the permission result.
            !lazyContactsFetcher.get().onRequestPermissionsResult(requestCode, permissions, grantResults) ->
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)

            else -> {
                // Handled by the contacts fetcher.
            }
        }
    }

    override fun onDestroy() {
        // Set to DESTROYED before super.onDestroy, so observers receive ON_DESTROY while the base
        // class still holds its state.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.onDestroy()
    }

    /**
     * Suspends until the contacts fetcher finishes importing and returns the imported result as it
     * is.
     */
    suspend fun importContacts(): ContactPickedResult.Imported = lazyContactsFetcher.get().importContacts()
}
