/*
 * Declares crash-reporting settings as a sealed hierarchy that Jackson deserializes by variant
 * name.
 */
package com.meltafen.facade.dsl.facade.features

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import java.util.UUID

/**
 * Each variant is read wrapped in a one-field object keyed by its type name, as {"appCenter":
 * {"key": ..., "name": ..., "owner": ...}}.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonSubTypes(
        JsonSubTypes.Type(name = "appCenter", value = Crashes.AppCenter::class)
)
sealed class Crashes {
    data class AppCenter(val key: UUID,
                         val name: String,
                         val owner: String): Crashes()
}
