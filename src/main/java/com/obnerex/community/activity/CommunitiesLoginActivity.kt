package com.obnerex.community.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.ComponentActivity

import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.buildTypeX
import com.meltafen.facade.extensions.loginUrl
import com.meltafen.facades.build.BuildManager
import com.obnerex.community.ailtn.SessionManager
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.dagger.DaggerLoginActivityComponent
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.setCommunityUrl
import com.obnerex.community.sandbox.SandboxManager
import com.obnerex.community.sdk.CommunitySDKManager
import com.salesforce.androidsdk.accounts.UserAccountManager

import java.net.URL

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The sign-in screen the SDK opens for a new user: the login server's page in a web view. It
 * finishes once the sign-in has handed in the user's account, which the user-switch broadcast
 * tells.
 */
class CommunitiesLoginActivity : ComponentActivity(), CoroutineScope by MainScope(),
    MarkerScope<GlobalMarker> by GlobalMarkerScope {

    @Inject
    lateinit var sessionManager: SessionManager

    @Inject
    lateinit var sandboxManager: SandboxManager

    @Inject
    lateinit var buildManager: BuildManager

    @Inject
    lateinit var sdkManager: CommunitySDKManager

    @Inject
    lateinit var logger: Logger

    private val signedInReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            launch {
                mark(GlobalMarker.NativeLoginAuthenticated)
                finish()
            }
        }
    }

    /**
     * The selected login server's page, else (publisher builds) the community's. A switch to the
     * sandbox (the sandbox waiting for its login) signs in at the sandbox server instead.
     */
    private val loginUrl: String?
        get() {
            val publisher = buildManager.facade.buildTypeX as? BuildTypeX.Publisher
            val sandboxServer = publisher?.sandboxServer
            return if (sandboxServer != null && sandboxManager.status == SandboxManager.Status.WaitingForLogin) {
                sandboxServer.loginUrl.toString()
            } else {
                sdkManager.loginOptions.loginUrl ?: publisher?.communityServer?.loginUrl?.toString()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first: everything below uses the injected fields.
        DaggerLoginActivityComponent.builder()
            .communityLibraryComponent(CommunityLibraryInjector.component)
            .build()
            .inject(this)
        super.onCreate(savedInstanceState)

        registerReceiver(signedInReceiver, IntentFilter(UserAccountManager.USER_SWITCH_INTENT_ACTION))

        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each page of the sign-in is recorded without its query, which may hold secrets.
                url?.let { launch { mark(GlobalMarker.NativeLoginLoadingUrl) { setCommunityUrl(URL(it)) } } }
            }
        }
        setContentView(webView)

        val url = loginUrl
        if (url == null) {
            logger.e("No login server is selected")
            finish()
            return
        }
        logger.i("Signing in at $url")
        webView.loadUrl(url)
    }

    // The app's session goes on while this screen is in front, as in the community's screen.
    override fun onResume() {
        super.onResume()
        launch { sessionManager.update() }
    }

    override fun onPause() {
        super.onPause()
        launch { sessionManager.pause() }
    }

    override fun onDestroy() {
        unregisterReceiver(signedInReceiver)
        super.onDestroy()
    }
}
