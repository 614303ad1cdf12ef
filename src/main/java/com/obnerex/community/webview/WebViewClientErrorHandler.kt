/*
 * Turns a WebView load error for the base URL into a named network error that ends the splash
 * flow, and ignores errors for any other URI.
 */
package com.obnerex.community.webview

import android.os.Build
import android.webkit.WebViewClient
import com.obnerex.community.splash.SplashCallback
import com.obnerex.community.splash.SplashStage
import com.obnerex.community.uri.isBaseUrl
import java.net.URI

class WebViewClientErrorHandler(private val splashCallback: SplashCallback) {

    suspend fun onError(uri: URI, errorCode: Int, description: String?) {
        if (!uri.isBaseUrl()) return

        // Suspends until the splash callback supplies its splash manager; this comes after the
        // base-URL check, so errors for other URIs never wait.
        val splashManager = splashCallback.splashManager.await()

        // Known codes map to the names of their WebViewClient constants; any other code falls back
        // to its number, e.g. errorCode 42 becomes "ERROR_42".
        val error: String = when (errorCode) {
            WebViewClient.ERROR_AUTHENTICATION -> "ERROR_AUTHENTICATION"
            WebViewClient.ERROR_BAD_URL -> "ERROR_BAD_URL"
            WebViewClient.ERROR_CONNECT -> "ERROR_CONNECT"
            WebViewClient.ERROR_FAILED_SSL_HANDSHAKE -> "ERROR_FAILED_SSL_HANDSHAKE"
            WebViewClient.ERROR_FILE -> "ERROR_FILE"
            WebViewClient.ERROR_FILE_NOT_FOUND -> "ERROR_FILE_NOT_FOUND"
            WebViewClient.ERROR_HOST_LOOKUP -> "ERROR_HOST_LOOKUP"
            WebViewClient.ERROR_IO -> "ERROR_IO"
            WebViewClient.ERROR_PROXY_AUTHENTICATION -> "ERROR_PROXY_AUTHENTICATION"
            WebViewClient.ERROR_REDIRECT_LOOP -> "ERROR_REDIRECT_LOOP"
            WebViewClient.ERROR_TIMEOUT -> "ERROR_TIMEOUT"
            WebViewClient.ERROR_TOO_MANY_REQUESTS -> "ERROR_TOO_MANY_REQUESTS"
            WebViewClient.ERROR_UNKNOWN -> "ERROR_UNKNOWN"
            WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME -> "ERROR_UNSUPPORTED_AUTH_SCHEME"
            WebViewClient.ERROR_UNSUPPORTED_SCHEME -> "ERROR_UNSUPPORTED_SCHEME"
            else -> {
                // ERROR_UNSAFE_RESOURCE is matched only on API level O and above; below that level
                // its value also falls through to the numeric form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    when (errorCode) {
                        WebViewClient.ERROR_UNSAFE_RESOURCE -> "ERROR_UNSAFE_RESOURCE"
                        else -> "ERROR_$errorCode"
                    }
                } else {
                    "ERROR_$errorCode"
                }
            }
        }

        // The description is passed on unchanged and may be null.
        splashManager.finish(SplashStage.Finish.NetworkError(error, description))
    }
}
