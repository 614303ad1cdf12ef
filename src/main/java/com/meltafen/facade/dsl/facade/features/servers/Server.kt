/*
 * A server entry of the facade, identified solely by its URL.
 */
package com.meltafen.facade.dsl.facade.features.servers

import java.net.URL

data class Server(val url: URL)
