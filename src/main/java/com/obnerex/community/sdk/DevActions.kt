package com.obnerex.community.sdk

import android.os.Handler
import android.os.Looper

import com.salesforce.androidsdk.app.SalesforceSDKManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Adds a dev action under [name] whose selection runs [block] in a new coroutine of [scope].
 */
fun LinkedHashMap<String, SalesforceSDKManager.DevActionHandler>.addAction(
    name: String,
    scope: CoroutineScope,
    block: suspend () -> Unit,
) {
    put(name, object : SalesforceSDKManager.DevActionHandler {
        override fun onSelected() {
            scope.launch { block() }
        }
    })
}

/**
 * Crashes the app: the exception is thrown on the main thread, outside any coroutine, so nothing
 * catches it.
 */
internal fun crashApp() {
    Handler(Looper.getMainLooper()).post {
        throw RuntimeException("Crash requested from the dev support dialog.")
    }
}
