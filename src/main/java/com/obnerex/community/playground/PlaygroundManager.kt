/*
 * Declares the operations a build uses to manage its community and EULA: reading, setting and
 * checking the community, resolving placeholder URLs, and accepting or checking the EULA.
 */
package com.obnerex.community.playground

import com.meltafen.facade.extensions.BuildTypeX
import java.net.URI
import java.net.URL

interface PlaygroundManager {

    val mode: BuildTypeX

    suspend fun getCommunity(): PlaygroundCommunity
    suspend fun shouldSetCommunity(): Boolean
    suspend fun setCommunity(communityUrl: URL, loginUrl: URL, name: String)
    suspend fun replacePlaceholderUrlIfNeeded(url: String, block: suspend (URL) -> Unit)
    suspend fun acceptEula()
    suspend fun shouldAcceptEula(): Boolean
    fun getEulaHtml(): URI
}
