package com.obnerex.community.playground

/**
 * Whether the playground EULA of the given version has been accepted.
 */
data class PlaygroundEula(

    var version: Int,

    var hasAccepted: Boolean,

    var id: Long = 0
)
