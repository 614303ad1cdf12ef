/*
 * Holds Server entries read from a bare JSON array and exposes them as a List by delegation.
 */
package com.meltafen.facade.dsl.facade.features

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonFormat
import com.meltafen.facade.dsl.facade.features.servers.Server

@JsonFormat(shape = JsonFormat.Shape.ARRAY)
data class Servers(val servers: List<Server>) : List<Server> by servers {
    /**
     * Collects the array's elements into the backing list, so callers can index or iterate Servers
     * directly.
     */
    @JsonCreator constructor(vararg args: Server) : this(args.toList())
}
