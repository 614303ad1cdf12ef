/*
 * Holds deep-link URI patterns that Jackson reads from a bare JSON array.
 */
package com.meltafen.facade.dsl.facade.features

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonFormat
import java.net.URI

@JsonFormat(shape = JsonFormat.Shape.ARRAY)
data class DeepLinkPatterns(val patterns: List<URI>) {
    /**
     * Lets Jackson build the object from the array's elements, which are collected into the list.
     */
    @JsonCreator constructor(vararg args: URI) : this(args.toList())
}
