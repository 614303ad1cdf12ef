/*
 * Lists the two target platforms a facade can name.
 */
package com.meltafen.facade.dsl.facade

enum class Platform {
    Android,
    Ios
}
