package com.obnerex.community.current

import java.net.URI

/**
 * Tells the URI of the page currently shown.
 */
interface CurrentUriProvider {
    suspend fun currentUri(): URI
}
