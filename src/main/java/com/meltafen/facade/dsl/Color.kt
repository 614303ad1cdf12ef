/*
 * Holds an RGB color whose channels init keeps in 0..255, built from components or a hex string
 * via Jackson, with clamped scaling and addition.
 */
package com.meltafen.facade.dsl

import com.fasterxml.jackson.annotation.JsonCreator

data class Color(
    val r: Int,
    val g: Int,
    val b: Int
) {
    init {
        require(r in 0..255)
        require(g in 0..255)
        require(b in 0..255)
    }

    /**
     * Drops the first character and parses the rest as base 16, so "#FF8000" gives r=255, g=128,
     * b=0.
     */
    @JsonCreator
    constructor(hexValue: String) : this(
        r = (hexValue.substring(1).toInt(16) shr 16) and 0xFF,
        g = (hexValue.substring(1).toInt(16) shr 8) and 0xFF,
        b = hexValue.substring(1).toInt(16) and 0xFF
    )

    /**
     * Channels are clamped by bound, so 200 * 1.5 = 300 becomes 255.
     */
    operator fun times(value: Float) = Color((r * value).bound(), (g * value).bound(), (b * value).bound())
    operator fun plus(other: Color) = Color((r + other.r).bound(), (g + other.g).bound(), (b + other.b).bound())


    /**
     * Prints each channel as two uppercase hex nibbles, so (255, 128, 0) gives "#FF8000".
     */
    override fun toString(): String =
        "#${listOf(r, g, b).flatMap { listOf(it shr 4 and 0x0F, it and 0x0F) }.joinToString(separator = ""){"%X".format(it)} }"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val color = other as Color
        return r == color.r && g == color.g && b == color.b
    }

    override fun hashCode(): Int {
        var result = r
        result = 31 * result + g
        result = 31 * result + b
        return result
    }

}

private fun Float.bound() = if (this < 0) 0 else if (this > 255) 255 else this.toInt()
private fun Int.bound(): Int = toFloat().bound()
