package com.meltafen.facade.extensions

import java.net.URI

/**
 * The playground's end-user licence agreement, a page shipped in the app's assets.
 */
class Eula {
    val html: URI = URI("file:///android_asset/eula.html")
}
