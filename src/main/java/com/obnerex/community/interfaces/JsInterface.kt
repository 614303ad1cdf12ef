package com.obnerex.community.interfaces

/**
 * An object added to the web view as a JavaScript interface, under [jsName].
 */
interface JsInterface {
    val jsName: String
}
