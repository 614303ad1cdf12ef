/*
 * Exposes native objects to the page of a CommunityWebView, evaluates an injected JavaScript file
 * in it, and lets a caller suspend until that file has run; awaitInjected and injectSources share
 * injectedDeferred, so the wait must start before injection finishes.
 */
package com.obnerex.community.webview

import com.meltafen.facades.build.BuildManager
import com.obnerex.community.ailtn.AiltnJsInterface
import com.obnerex.community.bridge.BridgeJsInterface
import com.obnerex.community.dagger.WebActivityComponent
import com.obnerex.community.interfaces.JsInterface
import com.obnerex.community.interfaces.Logger
import dagger.Lazy
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@WebActivityComponent.WebActivity
class JsInterfaceManager @Inject constructor(
    private val logger: Logger,
    private val lazyWebView: Lazy<CommunityWebView>,
    private val buildManager: BuildManager,
    ailtnJsInterface: AiltnJsInterface,
    bridgeJsInterface: BridgeJsInterface,
    promiseJsInterface: PromiseJsInterface,
    private val injectedJsPath: File
) {

    // The promise interface is only exposed in dev builds
    private val interfaces: List<JsInterface> = listOfNotNull(
        ailtnJsInterface,
        bridgeJsInterface,
        if (buildManager.isDev()) promiseJsInterface else null
    )

    // Completed once the injected sources have been evaluated
    private var injectedDeferred: CompletableDeferred<Unit>? = null

    internal suspend fun injectInterfaces() {
        // WebView calls belong on the UI thread, hence the main dispatcher; each object is visible
        // to the page under its jsName.
        withContext(Dispatchers.Main) {
            interfaces.forEach {
                lazyWebView.get().addJavascriptInterface(it, it.jsName)
                logger.i("Injected JavaScript interface: ${it.jsName}")
            }
        }
    }

    internal suspend fun injectSources() {
        lazyWebView.get().apply {
            evaluateJavaScript(injectedJsPath)
            logger.i("Injected JavaScript source: $injectedJsPath")
        }
        // This does nothing when no caller is waiting, and a later awaitInjected then waits for
        // the next injection.
        injectedDeferred?.complete(Unit)
    }

    internal suspend fun awaitInjected() {
        // Only the newest waiter is resumed; an earlier caller still suspended here gets a
        // CancellationException.
        injectedDeferred?.cancel()
        injectedDeferred = CompletableDeferred()
        injectedDeferred?.await()
    }
}
