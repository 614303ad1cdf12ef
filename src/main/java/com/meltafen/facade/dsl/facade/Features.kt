/*
 * Groups the feature settings of a facade: servers and deep-link patterns may be null, while auth,
 * ailtn, push, branding and crashes are required.
 */
package com.meltafen.facade.dsl.facade

import com.meltafen.facade.dsl.facade.features.Auth
import com.meltafen.facade.dsl.facade.features.Crashes
import com.meltafen.facade.dsl.facade.features.DeepLinkPatterns
import com.meltafen.facade.dsl.facade.features.Servers
import com.meltafen.facade.dsl.facade.features.branding.Branding
import com.obnerex.facade.Ailtn
import com.obnerex.facade.Push

data class Features(
    val servers: Servers?,
    val auth: Auth,
    val ailtn: Ailtn,
    val push: Push,
    val branding: Branding,
    val crashes: Crashes,
    val deepLinkPatterns: DeepLinkPatterns?
)
