/*
 * Models the closed set of build variants: Publisher looks up servers by position in the wrapped
 * Facade's list on every access, while each Playground singleton carries a fixed placeholder URL
 * and an Eula.
 */
package com.meltafen.facade.extensions

import com.meltafen.facade.dsl.Facade
import com.meltafen.facade.dsl.facade.features.servers.Server
import java.net.URL

sealed class BuildTypeX {

    class Publisher(private val facade: Facade) : BuildTypeX() {

        /**
         * Null when servers is null or has fewer than two entries.
         */
        val sandboxServer: Server?
            get() = facade.features.servers?.getOrNull(1)

        val communityServer: Server
            get() = facade.features.servers?.get(0) ?: throw Exception("Expected the first server in features.server to contain the community server.")

    }

    sealed class Playground : BuildTypeX() {

        val placeholderUrl = URL("https://publisher-playground-placeholder")

        val eula = Eula()

        object PreSale : Playground()
        object ReleaseCoverage : Playground()

    }
}
