package com.obnerex.community.dagger

import android.app.Application

import com.obnerex.community.ailtn.NetworkConnectivity

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

/**
 * Holds the Application, which the connectivity check needs to reach the connectivity service.
 */
@Module
class StatusModule(private val application: Application) {

    @Provides
    @Singleton
    fun networkConnectivity() = NetworkConnectivity(application)
}
