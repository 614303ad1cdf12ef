/*
 * Derives build-related values from a Facade and its servers.
 */
package com.meltafen.facade.extensions

import com.meltafen.facade.dsl.Facade
import com.meltafen.facade.dsl.facade.features.servers.Server
import java.net.URL

/**
 * Only an exact trailing "/s/" is removed, so a URL ending in .../app/s/ becomes .../app, while
 * one ending in .../app/s is left unchanged.
 */
val Server.loginUrl: URL
    get() = URL(url.toString().replace(Regex("/s/$"), ""))

val Facade.buildTypeX: BuildTypeX
    get() = when (buildType) {
        // A null buildType means a publisher build, and each read of this property creates a new
        // Publisher.
        null -> BuildTypeX.Publisher(this)
        "PlaygroundPreSale" -> BuildTypeX.Playground.PreSale
        "PlaygroundReleaseCoverage" -> BuildTypeX.Playground.ReleaseCoverage
        else -> throw IllegalArgumentException("Unsupported build type: $buildType")
    }

val Facade.marketingCloudX: MarketingCloudX?
    get() = null

val Facade.useNewSplashX: Boolean
    get() = true
