/*
 * Models the closed set of destinations a link can resolve to, so a when over Location can cover
 * every case without an else branch.
 */
package com.obnerex.community.uri

import java.net.URI
import java.net.URL

sealed class Location {
    object FrontDoor : Location()
    object Logout : Location()
    /**
     * Both subclasses override uri, so callers can read it through Internal without checking which
     * kind it is.
     */
    sealed class Internal(open val uri: URI) : Location() {
        data class Sandbox(override val uri: URI) : Internal(uri)
        data class Community(override val uri: URI) : Internal(uri)
    }
    data class Download(val uri: URI) : Location()
    sealed class External : Location() {
        data class Web(val url: URL) : External()
        data class Other(val uri: URI) : External()
    }
}
