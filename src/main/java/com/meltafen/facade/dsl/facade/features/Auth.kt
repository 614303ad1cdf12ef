/*
 * Bundles a consumer key, redirect URI and scope names into one value.
 */
package com.meltafen.facade.dsl.facade.features

import java.net.URI

data class Auth(val consumerKey: String,
                val redirectUri: URI,
                val scopes: List<String>)
