package com.obnerex.community.app

import android.app.Application

import com.obnerex.community.dagger.AiltnModule
import com.obnerex.community.dagger.BiometricsModule
import com.obnerex.community.dagger.CommunityLibraryComponent
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.dagger.DaggerCommunityLibraryComponent
import com.obnerex.community.dagger.LoggingModule
import com.obnerex.community.dagger.StatusModule
import com.obnerex.community.marker.GlobalMarkerScope

/**
 * Builds the app-wide object graph once per process and hands the start-up work to
 * CommunitiesAppPresenter.
 */
class CommunitiesApp : Application() {

    override fun onCreate() {
        super.onCreate()

        // Set before anything reads the injector, including GlobalMarkerScope.
        CommunityLibraryInjector.component = DaggerCommunityLibraryComponent.builder()
            .communityLibraryModule(CommunityLibraryComponent.CommunityLibraryModule(this))
            .loggingModule(LoggingModule())
            .statusModule(StatusModule(this))
            .ailtnModule(AiltnModule(this))
            .biometricsModule(BiometricsModule(this))
            .build()

        // Injecting creates the SDK manager, which sets up the hybrid SDK.
        CommunitiesAppPresenter(this, GlobalMarkerScope)
            .also { CommunityLibraryInjector.component.inject(it) }
            .onCreate()
    }
}
