package com.meltafen.facades.build

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.meltafen.facade.dsl.Facade
import com.obnerex.community.library.BuildConfig

/**
 * Reads the facade this app is built from: facade.json, shipped on the class path with the code.
 */
class BuildManager {

    val facade: Facade = javaClass.getResourceAsStream(FACADE)
        ?.use { jacksonObjectMapper().readValue<Facade>(it) }
        ?: throw IllegalStateException("The build holds no $FACADE.")

    fun isDev(): Boolean = BuildConfig.DEBUG

    private companion object {
        const val FACADE = "/facade.json"
    }
}
