@file:JvmName("UriLocationManagerKt")

package com.obnerex.community.uri

import java.net.URI
import java.net.URL
import java.util.Locale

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
