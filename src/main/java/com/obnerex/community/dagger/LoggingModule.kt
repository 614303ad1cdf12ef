package com.obnerex.community.dagger

import com.obnerex.community.interfaces.Logger
import com.obnerex.community.logging.CommunityLogger
import com.obnerex.community.sdk.CommunitySDKManager

import dagger.Lazy
import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class LoggingModule {

    /**
     * The SDK manager is handed over lazily, since it needs the logger in turn.
     */
    @Provides
    @Singleton
    fun logger(lazySdkManager: Lazy<CommunitySDKManager>): Logger = CommunityLogger(lazySdkManager)
}
