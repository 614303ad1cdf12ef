package com.obnerex.community.bridge

import android.webkit.JavascriptInterface

/**
 * A native result the page waits for. The bridge hands this object back to the page, which reads
 * its [id] (`getId()`) and waits for [BridgePromiseManager] to settle the promise of that id with
 * a value of type [T].
 */
class Promise<T>(@get:JavascriptInterface val id: String)
