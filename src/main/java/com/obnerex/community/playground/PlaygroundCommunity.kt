package com.obnerex.community.playground

/**
 * The community a playground build opens: a [ValidCommunity], or [Uninitialized] before one is set.
 */
sealed interface PlaygroundCommunity

object Uninitialized : PlaygroundCommunity
