/*
 * Name and id, plus an optional version string and version code.
 */
package com.meltafen.facade.dsl.facade

data class Public(
    val name: String,
    val id: String,
    val version: String?,
    val versionCode: Int?
)
