/*
 * Converts an Android Uri to java.net.URI from its parts, and a URI or URL back to Uri by parsing
 * its text.
 */
package com.obnerex.community.uri

import android.net.Uri
import java.net.URI
import java.net.URL

val Uri.javaUri: URI
    get() = URI(scheme, schemeSpecificPart, fragment)

val URI.androidUri: Uri
    get() = Uri.parse(toString())

val URL.androidUri: Uri
    get() = Uri.parse(toString())
