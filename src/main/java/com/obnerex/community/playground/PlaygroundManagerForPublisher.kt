/*
 * Implements the manager for publisher builds, which have no playground community or EULA. The
 * community and EULA actions throw UnsupportedOperationException, while shouldSetCommunity and
 * shouldAcceptEula return false, so neither step is requested.
 */
package com.obnerex.community.playground

import com.meltafen.facade.extensions.BuildTypeX
import java.net.URL

internal class PlaygroundManagerForPublisher(
    private val buildTypeX: BuildTypeX.Publisher
) : PlaygroundManager {

    override val mode: BuildTypeX
        get() = buildTypeX

    override suspend fun getCommunity() = throw UnsupportedOperationException()
    override suspend fun setCommunity(communityUrl: URL, loginUrl: URL, name: String) =
        throw UnsupportedOperationException()

    override suspend fun shouldSetCommunity(): Boolean = false

    /**
     * The string is only parsed and passed on. A malformed URL throws before block runs.
     */
    override suspend fun replacePlaceholderUrlIfNeeded(url: String, block: suspend (URL) -> Unit) {
        block(URL(url))
    }

    override suspend fun acceptEula() = throw UnsupportedOperationException()
    override suspend fun shouldAcceptEula() = false

    override fun getEulaHtml() = throw UnsupportedOperationException()
}
