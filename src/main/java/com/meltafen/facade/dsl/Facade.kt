/*
 * Top-level descriptor joining a schema number, platform, public identity, features and an
 * optional build type.
 */
package com.meltafen.facade.dsl

import com.meltafen.facade.dsl.facade.Features
import com.meltafen.facade.dsl.facade.Platform
import com.meltafen.facade.dsl.facade.Public

data class Facade(
    val schema: Int,
    val platform: Platform,
    val public: Public,
    val features: Features,
    val buildType: String?
)
