/*
 * Extensions for building instrumentation events: chainable attribute setters backed by
 * JSONObject, start and end times taken from the current clock in milliseconds, and an
 * elapsed-time property.
 */
package com.obnerex.community.marker

import com.salesforce.androidsdk.analytics.model.InstrumentationEvent
import com.salesforce.androidsdk.analytics.model.InstrumentationEventBuilder

import org.json.JSONObject

fun InstrumentationEventBuilder.setAttributes(
    vararg pairs: Pair<String, Any>
): InstrumentationEventBuilder = also {
    // When keys repeat, the last pair wins, because mapOf keeps later entries.
    attributes(JSONObject(mapOf(*pairs)))
}

fun InstrumentationEventBuilder.setAttributes(
    map: Map<String, Any>
): InstrumentationEventBuilder = also {
    attributes(JSONObject(map))
}

fun InstrumentationEventBuilder.startNow(): InstrumentationEventBuilder =
    startTime(System.currentTimeMillis())

fun InstrumentationEventBuilder.endNow(): InstrumentationEventBuilder =
    endTime(System.currentTimeMillis())

/**
 * Reads the clock once, so start and end are equal and the duration is 0.
 */
fun InstrumentationEventBuilder.startAndEndNow(): InstrumentationEventBuilder {
    val now = System.currentTimeMillis()
    startTime(now)
    endTime(now)
    return this
}

val InstrumentationEvent.duration: Long
    get() = endTime - startTime
