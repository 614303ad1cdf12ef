/*
 * Downloads a push notification thumbnail and decodes it into a Bitmap, recording a marker at each
 * stage through the delegated MarkerScope. load first turns the string into a URL with
 * normalizeImageUrl, then fetches it with the OkHttp client of either the authenticated or the
 * unauthenticated rest client. It returns null instead of throwing whenever normalization, the
 * request or decoding fails.
 */
package com.obnerex.community.push

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.marker.markWarn
import com.obnerex.community.sdk.CommunitySDKManager
import com.obnerex.community.sdk.isAuthenticated

import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

class ThumbnailBitmapLoader(
    private val sdkManager: CommunitySDKManager,
    markerScope: MarkerScope<GlobalMarker>,
) : MarkerScope<GlobalMarker> by markerScope {

    /**
     * The client is picked on every call, so signing in or out between loads changes which rest
     * client's OkHttp client sends the next request.
     */
    private fun getOkHttpClient(): OkHttpClient {
        val restClient = if (sdkManager.userAccountManager.isAuthenticated()) {
            sdkManager.clientManager.peekRestClient()
        } else {
            sdkManager.clientManager.peekUnauthenticatedRestClient()
        }

        return restClient.okHttpClient
    }

    suspend fun load(imageUrl: String): Bitmap? = withContext(Dispatchers.IO) {
        val url = normalizeImageUrl(imageUrl)

        if (url == null) {
            markWarn(GlobalMarker.PushThumbnailImageLoaded) {
                attributes(JSONObject(mapOf("message" to "Image URL could not be normalized")))
            }
            return@withContext null
        }

        try {
            val request: Request = Request.Builder().url(url).build()
            val response = getOkHttpClient().newCall(request).execute()

            // use closes the response even if decoding throws. decodeStream gives null for a
            // missing body or undecodable bytes, and that null is returned with the success marker
            // still recorded.
            val bitmap = response.use { BitmapFactory.decodeStream(it.body?.byteStream()) }

            mark(GlobalMarker.PushThumbnailImageLoaded)

            bitmap
        } catch (t: Throwable) {
            markWarn(GlobalMarker.PushThumbnailImageLoaded) {
                attributes(JSONObject(mapOf("message" to t.toString())))
            }
            null
        }
    }

    /**
     * The URL constructor throws for a malformed string or one with no protocol, so "not a url"
     * yields null and an error marker holding the original string.
     */
    internal suspend fun normalizeImageUrl(imageUrl: String): URL? {
        return try {
            val url = URL(imageUrl)

            mark(GlobalMarker.PushThumbnailUrlNormalized)

            url
        } catch (t: Throwable) {
            markError(GlobalMarker.PushThumbnailUrlNormalized) {
                attributes(JSONObject(mapOf("imageUrl" to imageUrl)))
            }
            null
        }
    }
}
