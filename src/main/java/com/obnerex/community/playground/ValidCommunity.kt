package com.obnerex.community.playground

import java.net.URL

/**
 * The community chosen in a playground build, stored with its URLs as strings through
 * [UrlConverter].
 */
data class ValidCommunity(

    var communityUrl: URL,

    var loginUrl: URL,

    var name: String,

    var id: Long = 0
) : PlaygroundCommunity
