package com.obnerex.community.sfdcid

import com.fasterxml.jackson.annotation.JsonCreator

/**
 * A record id, e.g. "0694x000001AbCdAAK". It reads as its characters; toString gives the raw id.
 * Jackson reads it from a JSON string.
 */
class SfdcId @JsonCreator(mode = JsonCreator.Mode.DELEGATING) constructor(
    private val value: String
) : CharSequence by value {

    override fun toString(): String = value

    override fun equals(other: Any?): Boolean = other is SfdcId && other.value == value

    override fun hashCode(): Int = value.hashCode()

    companion object {
        fun fromNullable(s: String?): SfdcId? = s?.let { SfdcId(it) }
    }
}
