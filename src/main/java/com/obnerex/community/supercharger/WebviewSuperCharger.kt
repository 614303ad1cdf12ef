package com.obnerex.community.supercharger

import android.app.Application
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

import com.obnerex.community.interfaces.Logger
import com.obnerex.community.library.BuildConfig
import com.obnerex.community.sdk.CommunitySDKManager
import com.obnerex.community.sdk.isAuthenticated

import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder.StringOrder

import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Speeds up the community's pages by answering their static files (scripts, styles, images,
 * fonts) from stored copies.
 *
 * A stored copy is a [CachedFile] row. It is served for [EXPIRY_MS] (one day) after it was fetched,
 * then fetched again; [clearExpired] removes the expired rows except those marked to be kept.
 * Requests for the files the app bundles under assets/www ([BuildConfig.ASSETS_UNDER_WWW], asked
 * for as `https://localhost/…`) are answered from the assets.
 */
@Singleton
class WebviewSuperCharger @Inject constructor(
    private val application: Application,
    private val logger: Logger,
    boxStore: BoxStore,
    private val sdkManager: CommunitySDKManager
) {
    companion object {
        private val EXPIRY_MS = TimeUnit.DAYS.toMillis(1)

        /**
         * The file extensions of the static files that are stored. Pages and API answers change
         * from one request to the next and are never stored.
         */
        private val STATIC_EXTENSIONS = setOf(
            "js", "css", "png", "jpg", "jpeg", "gif", "svg", "webp", "ico", "woff", "woff2", "ttf"
        )
    }

    private val box = boxStore.boxFor(CachedFile::class.java)

    /**
     * The stored copy of the request's file, or the bundled asset it asks for; null when there is
     * none and the web view loads the file itself.
     */
    fun interceptFile(request: WebResourceRequest): WebResourceResponse? {
        if (request.method != "GET") return null
        bundledAsset(request.url)?.let { asset ->
            return try {
                WebResourceResponse("application/javascript", "UTF-8", application.assets.open("www/$asset"))
            } catch (e: IOException) {
                logger.w("Bundled asset www/$asset is missing", e)
                null
            }
        }
        if (!isStatic(request.url)) return null
        val cachedFile = find(request.url.toString()) ?: return null
        return WebResourceResponse(
            cachedFile.mimetype,
            cachedFile.encoding,
            ByteArrayInputStream(cachedFile.file)
        ).apply {
            // WebResourceResponse refuses an empty reason phrase; without one it answers 200 OK.
            val reasonPhrase = cachedFile.reasonPhrase
            if (!reasonPhrase.isNullOrEmpty()) {
                setStatusCodeAndReasonPhrase(cachedFile.statusCode, reasonPhrase)
            }
        }
    }

    /**
     * Fetches and stores the request's file when it is a static file without a valid stored copy.
     * It is fetched with the signed-in user's session (the SDK's client adds the user's token for
     * the user's own hosts), else without one. Only successful answers are stored.
     */
    suspend fun addResponse(request: WebResourceRequest) {
        val url = request.url
        if (request.method != "GET" || request.isForMainFrame || !isStatic(url) || bundledAsset(url) != null) return
        withContext(Dispatchers.IO) {
            if (find(url.toString()) != null) return@withContext
            try {
                val httpRequest = Request.Builder().url(url.toString()).build()
                okHttpClient().newCall(httpRequest).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) return@use
                    val contentType = body.contentType()
                    box.query(CachedFile_.url.equal(url.toString(), StringOrder.CASE_SENSITIVE)).build().use { it.remove() }
                    box.put(
                        CachedFile(
                            url = url.toString(),
                            file = body.bytes(),
                            mimetype = contentType?.let { "${it.type}/${it.subtype}" },
                            encoding = contentType?.charset()?.name(),
                            statusCode = response.code,
                            reasonPhrase = response.message,
                            keep = false,
                            createdTime = System.currentTimeMillis()
                        )
                    )
                }
            } catch (e: IOException) {
                logger.w("Could not store $url", e)
            }
        }
    }

    /**
     * Removes the stored copies older than [EXPIRY_MS], except those marked to be kept.
     */
    suspend fun clearExpired() {
        withContext(Dispatchers.IO) {
            val removed = box.query(
                CachedFile_.keep.equal(false)
                    .and(CachedFile_.createdTime.less(System.currentTimeMillis() - EXPIRY_MS))
            ).build().use { it.remove() }
            logger.i("Removed $removed expired cached files")
        }
    }

    /**
     * The newest copy of [url] that has not expired (or is kept).
     */
    private fun find(url: String): CachedFile? =
        box.query(CachedFile_.url.equal(url, StringOrder.CASE_SENSITIVE))
            .orderDesc(CachedFile_.createdTime)
            .build()
            .use { it.findFirst() }
            ?.takeIf { it.keep || it.createdTime >= System.currentTimeMillis() - EXPIRY_MS }

    private fun isStatic(url: Uri): Boolean =
        (url.scheme == "https" || url.scheme == "http") &&
            url.lastPathSegment?.substringAfterLast('.', "")?.lowercase(Locale.US) in STATIC_EXTENSIONS

    /**
     * The bundled asset (a [BuildConfig.ASSETS_UNDER_WWW] entry) the URL asks for, if any.
     */
    private fun bundledAsset(url: Uri): String? =
        "${url.host}${url.path}".takeIf { it in BuildConfig.ASSETS_UNDER_WWW }

    private fun okHttpClient(): OkHttpClient {
        val restClient = if (sdkManager.userAccountManager.isAuthenticated()) {
            sdkManager.clientManager.peekRestClient()
        } else {
            sdkManager.clientManager.peekUnauthenticatedRestClient()
        }
        return restClient.okHttpClient
    }
}
