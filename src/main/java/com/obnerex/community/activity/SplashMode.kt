package com.obnerex.community.activity

/**
 * What the activity shows while it starts: the webkit upgrade prompt, the splash, or the content.
 */
internal enum class SplashMode {
    Webkit,
    Splash,
    Content
}
