package com.obnerex.community.uri

import com.meltafen.facade.extensions.buildTypeX
import com.meltafen.facade.extensions.loginUrl
import com.meltafen.facades.build.BuildManager
import com.obnerex.community.current.CurrentUriProvider
import com.obnerex.community.playground.PlaygroundManager
import com.obnerex.community.playground.Uninitialized
import com.obnerex.community.playground.ValidCommunity
import com.meltafen.facade.extensions.BuildTypeX
import dagger.Lazy
import java.net.URI
import java.net.URL
import java.util.Locale

class UriLocationManager(
        private val currentUriProvider: Lazy<CurrentUriProvider>,
        private val buildManager: BuildManager,
        private val playgroundManager: PlaygroundManager
) {

    private fun URI.startsWithSandbox(): Boolean {
        return buildManager.facade.buildTypeX.let {
            // Only publisher builds have a sandbox; a missing sandbox server also yields false.
            if (it !is BuildTypeX.Publisher) {
                false
            } else {
                startsWith(it.sandboxServer?.url)
            }
        }
    }

    /**
     * Call suspend function. Returns true if the URI provided starts with the URI of the
     * community (or publisher) that this build is based on, as opposed to outside of the
     * community or to a 3rd party portal.
     */
    private suspend fun URI.startsWithCommunity(): Boolean {
        return buildManager.facade.buildTypeX.let {
            when (it) {
                is BuildTypeX.Publisher -> startsWithAny(
                        it.communityServer.url.toURI(),
                        it.communityServer.loginUrl.toURI()
                )
                is BuildTypeX.Playground -> {
                    // Without a valid community, only the exact placeholder URL counts as the
                    // community.
                    when (val community = playgroundManager.getCommunity()) {
                        is ValidCommunity -> startsWithAny(
                                community.communityUrl.toURI(),
                                community.loginUrl.toURI()
                        )
                        is Uninitialized -> toURL() == it.placeholderUrl
                    }
                }
            }
        }
    }

    /**
     * Suspend function. Given a URI, find the matching [Location] type that it represents
     */
    suspend fun matchLocation(rawUri: URI): Location {
        val uri = rawUri.absolute()
        val url = uri.toString()
        // Order matters: front door and logout win over everything, and the listed redirect paths
        // are matched before the download paths, so a URL containing both stays Internal or
        // External rather than Download.
        return when {
            url.contains("/frontdoor.jsp") -> Location.FrontDoor

            url.contains("/secur/logout.jsp") -> Location.Logout

            // These paths are still checked against the community and the sandbox before being treated as external
            url.contains("/contenthub/")
                    || url.contains("/action-link-redirect")
                    || url.contains("/servlet/servlet.Integration")
                    || url.contains("/servlet/networks/switch") -> when {
                uri.startsWithCommunity() -> Location.Internal.Community(uri)
                uri.startsWithSandbox() -> Location.Internal.Sandbox(uri)
                else -> matchExternal(uri)
            }


            // File downloads
            url.contains("/sfc/servlet.shepherd")
                    || url.contains("/servlet/fileField")
                    || url.contains("/servlet/servlet.FileDownload") -> Location.Download(uri)

            // Download URLs never reach here, so a file link on the community host is still a
            // Download.
            uri.startsWithCommunity() -> Location.Internal.Community(uri)
            uri.startsWithSandbox() -> Location.Internal.Sandbox(uri)
            else -> matchExternal(uri)
        }
    }


    /**
     * Suspend function. Finds the [Location] of the current URI.
     */
    suspend fun currentLocation(): Location {
        val uri = currentUriProvider.get().currentUri()
        return matchLocation(uri)
    }

    private fun matchExternal(uri: URI): Location.External {

        // Filters out stuff like mail:// and tel://
        return when (uri.let { it.scheme?.lowercase(Locale.getDefault())?.trim() }) {
            "http", "https" -> Location.External.Web(uri.toURL())
            else -> Location.External.Other(uri)
        }

    }

    private suspend fun URI.absolute(): URI {
        // already absolute, return quickly
        if (host != null || scheme != null || path == null) {
            return this
        }

        // Path-relative references such as "case/1" are returned unchanged, not resolved.
        if (!schemeSpecificPart.startsWith("/")) {
            return this
        }

        // get parts from the current URI
        val current = currentUriProvider.get().currentUri().toURL()
        val protocol = current.protocol
        val host = current.host
        val port = current.port

        // construct the new URL from the valid user input and the current parts
        val target = URL(protocol, host, port, rawSchemeSpecificPart)
        return target.toURI()
    }

}

/**
 * Null entries never match.
 */
fun URI.startsWithAny(vararg others: URI?): Boolean {
    for (other in others) {
        if (startsWith(other)) return true
    }
    return false
}

fun URI.startsWith(other: URL?): Boolean {
    return startsWith(other?.toURI())
}

fun URI.startsWith(other: URI?): Boolean {
    return when (other) {
        null -> false
        else -> toString().startsWith(other.toString()) &&
                (other.rawAuthority == null || rawAuthority == other.rawAuthority)
    }
}

fun URI.isBaseUrl(): Boolean = scheme?.lowercase(Locale.US) == "https" &&
    host != null &&
    path?.lowercase(Locale.US)?.endsWith("/s/") == true
