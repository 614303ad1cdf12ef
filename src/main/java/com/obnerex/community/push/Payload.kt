/*
 * Holds one push message as decoded from its flat string map, with JSON keys such as oid and
 * alertTitle mapped onto Kotlin properties.
 */
package com.obnerex.community.push

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.obnerex.community.sfdcid.SfdcId

/**
 * Keys not listed here are skipped during conversion instead of failing it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Payload(
    @JsonProperty("oid")
    val orgId: SfdcId,
    @JsonProperty("uid")
    val userId: SfdcId,
    @JsonProperty("sid")
    val sourceId: SfdcId,
    @JsonProperty("alertTitle")
    val title: String,
    @JsonProperty("alertBody")
    val body: String,
    @JsonProperty("alert")
    val summary: String,
    @JsonProperty("timestamp")
    val timestamp: Long,
    @JsonProperty("imageUrl")
    val imageUrl: String,
    @JsonProperty("notifType")
    val notificationType: NotificationType,
)
