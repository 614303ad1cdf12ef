/*
 * Keeps the playground build's community and EULA acceptance in ObjectBox-backed Stash objects. A
 * stored community whose URL still equals the build's placeholder counts as Uninitialized.
 * setCommunity overwrites it, and replacePlaceholderUrlIfNeeded then swaps the placeholder for the
 * stored community URL. shouldSetCommunity stays true until a community is set and the EULA is
 * accepted.
 */
package com.obnerex.community.playground

import com.meltafen.facade.extensions.BuildTypeX
import com.obnerex.community.stash.Stash
import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PlaygroundManagerForPlayground(
    private val boxStore: BoxStore,
    playgroundBuildTypeX: BuildTypeX.Playground
) : PlaygroundManager {

    private val placeholderUrl = playgroundBuildTypeX.placeholderUrl
    private val stash by lazy {
        // The default ValidCommunity uses the placeholder for both URLs and an empty name, the
        // state getCommunity reports as Uninitialized.
        Stash(boxStore, boxStore.boxFor<ValidCommunity>(), ValidCommunity(placeholderUrl, placeholderUrl, ""))
    }
    /**
     * Default is version 0 with hasAccepted false, so shouldAcceptEula starts out true.
     */
    private val eulaStash = Stash(boxStore, boxStore.boxFor<PlaygroundEula>(), PlaygroundEula(0, false))

    override val mode = playgroundBuildTypeX
    private val eulaHtml = mode.eula.html

    /**
     * Runs on Dispatchers.IO. Only communityUrl is compared, so loginUrl and name do not affect
     * the result.
     */
    override suspend fun getCommunity() =
        withContext(Dispatchers.IO) {
            stash.get().run {
                when (communityUrl) {
                    placeholderUrl -> Uninitialized
                    else -> this
                }
            }
        }

    override suspend fun shouldSetCommunity() =
        when (getCommunity()) {
            is Uninitialized -> true
            else -> shouldAcceptEula()
        }

    override suspend fun setCommunity(communityUrl: URL, loginUrl: URL, name: String) {
        stash.update {
            this.communityUrl = communityUrl
            this.loginUrl = loginUrl
            this.name = name
        }
    }

    override suspend fun replacePlaceholderUrlIfNeeded(url: String, block: suspend (URL) -> Unit) {
        block(
            when (URL(url)) {
                // A URL equal to the placeholder needs a community to be set. Before setCommunity,
                // this throws IllegalStateException and block is not called. URL(url) throws for a
                // malformed string.
                mode.placeholderUrl -> when (val community = getCommunity()) {
                    is ValidCommunity -> community.communityUrl
                    Uninitialized -> error("Placeholder cannot be replaced before the community is set.")
                }
                else -> URL(url)
            }
        )
    }

    override suspend fun acceptEula() {
        eulaStash.update {
            hasAccepted = true
        }
    }

    override suspend fun shouldAcceptEula() =
        with(eulaStash.get()) {
            // With version 0, this is true until acceptEula sets hasAccepted, then false.
            !(version >= 0 && hasAccepted)
        }

    override fun getEulaHtml() = eulaHtml
}
