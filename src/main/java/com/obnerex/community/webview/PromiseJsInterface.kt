package com.obnerex.community.webview

import android.webkit.JavascriptInterface

import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.bridge.BridgePromiseManager
import com.obnerex.community.bridge.Promise
import com.obnerex.community.interfaces.JsInterface

import dagger.Lazy

import kotlinx.coroutines.delay

/**
 * Dev builds only: lets a developer try the native promise round trip from the page, e.g.
 * `NativePromise.resolveAfter(1000, "done").then(console.log)` with the injected bridge script.
 */
class PromiseJsInterface(
    lazyWebView: Lazy<CommunityWebView>,
    activity: CommunitiesWebviewActivity
) : JsInterface {

    override val jsName: String = "_NativePromise"

    private val promiseManager = BridgePromiseManager(activity, lazyWebView)

    /**
     * Resolves with [value] after [delayMs].
     */
    @JavascriptInterface
    fun resolveAfter(delayMs: Long, value: String): Promise<*> = promiseManager.promise {
        delay(delayMs)
        value
    }

    /**
     * Rejects with an error carrying [message] after [delayMs].
     */
    @JavascriptInterface
    fun rejectAfter(delayMs: Long, message: String): Promise<*> = promiseManager.promise {
        delay(delayMs)
        throw Exception(message)
    }
}
