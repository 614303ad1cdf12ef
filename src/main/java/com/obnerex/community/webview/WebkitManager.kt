package com.obnerex.community.webview

import android.os.Build
import android.webkit.WebView

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Tells whether the installed Android System WebView is recent enough to show the community.
 */
class WebkitManager {

    /**
     * The WebView's major version, e.g. 120 for "120.0.6099.43".
     */
    sealed class Version {
        data class Valid(val value: Int) : Version()

        /**
         * Below [MINIMUM_VERSION]; 0 when the version could not be read at all.
         */
        data class Invalid(val value: Int) : Version()
    }

    companion object {
        /**
         * The first WebView with ES2017 (async functions), the JavaScript level the community
         * pages are written for.
         */
        const val MINIMUM_VERSION = 55

        private val CHROME_VERSION = Regex("""Chrome/(\d+)""")
    }

    private val userAgent = CompletableDeferred<String>()

    /**
     * Called by the engine once its web view is set up. Before Android O the user agent is the
     * only place the WebView's version can be read from.
     */
    internal fun setUserAgent(value: String) {
        userAgent.complete(value)
    }

    /**
     * From Android O the installed WebView package tells its version. Before that, this waits
     * until a web view has been set up and reads the version from its user agent.
     */
    suspend fun getVersion(): Version {
        val packageVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            withContext(Dispatchers.IO) { WebView.getCurrentWebViewPackage() }?.versionName
                ?.substringBefore('.')?.toIntOrNull()
        } else {
            null
        }
        val version = packageVersion
            ?: CHROME_VERSION.find(userAgent.await())?.groupValues?.get(1)?.toIntOrNull()
            ?: 0
        return if (version >= MINIMUM_VERSION) Version.Valid(version) else Version.Invalid(version)
    }
}
