/*
 * Builds and holds the app-wide object graph from one Application: the nested module's provider
 * methods construct each manager and pass it the dependencies Dagger resolves, and the interface
 * exposes a chosen subset to callers and to the dependent web-activity component. Because every
 * provider is @Singleton, each type is built at most once per component instance and the same
 * object is shared by everything that asks for it. The SDK manager and the dev-action manager each
 * need the other, so one side of each such edge is passed as Lazy and resolved only on its first
 * get() call.
 */
package com.obnerex.community.dagger

import android.app.Application

import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.buildTypeX
import com.meltafen.facade.extensions.marketingCloudX
import com.meltafen.facades.build.BuildManager
import com.obnerex.community.MyObjectBox
import com.obnerex.community.activity.CommunitiesLoginActivity
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.activity.PlaygroundSelectorActivity
import com.obnerex.community.ailtn.NetworkConnectivity
import com.obnerex.community.ailtn.SessionManager
import com.obnerex.community.app.CommunitiesAppPresenter
import com.obnerex.community.app.MarketingCloudManager
import com.obnerex.community.biometrics.Biometrics
import com.obnerex.community.drawer.DrawerBroadcastReceiver
import com.obnerex.community.drawer.DrawerManager
import com.obnerex.community.feedback.AppCenterLogUploader
import com.obnerex.community.feedback.CommunityLocalLogConsumer
import com.obnerex.community.feedback.FeedbackManager
import com.obnerex.community.feedback.LocalLogConsumer
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.permissions.CommunityPermissionManager
import com.obnerex.community.permissions.PermissionManager
import com.obnerex.community.playground.PlaygroundManager
import com.obnerex.community.playground.PlaygroundManagerForPlayground
import com.obnerex.community.playground.PlaygroundManagerForPublisher
import com.obnerex.community.safeguard.LoggingSafeguardResultListener
import com.obnerex.community.safeguard.Safeguard
import com.obnerex.community.sandbox.CommunitySandboxPresenter
import com.obnerex.community.sandbox.SandboxManager
import com.obnerex.community.sdk.CommunitySDKManager
import com.obnerex.community.sdk.DevActionManager
import com.obnerex.community.supercharger.WebviewSuperCharger
import com.obnerex.community.webview.WebkitManager
import com.salesforce.androidsdk.config.BootConfig

import dagger.Component
import dagger.Lazy
import dagger.Module
import dagger.Provides

import io.objectbox.BoxStore

import javax.inject.Singleton

import kotlinx.coroutines.GlobalScope

/**
 * A dagger component providing the application-wide singletons of the core library.
 */
@Component(
    modules = [
        CommunityLibraryComponent.CommunityLibraryModule::class,
        AiltnModule::class,
        StatusModule::class,
        LoggingModule::class,
        BiometricsModule::class]
)
@Singleton
interface CommunityLibraryComponent {

    /**
     * Only the types exposed here can be injected by a component that lists this one as a
     * dependency, so removing one breaks every consumer of it there.
     */
    val webkitManager: WebkitManager
    val sandboxManager: SandboxManager
    val buildManager: BuildManager
    val feedbackManager: FeedbackManager
    val safeguard: Safeguard
    val sdkManager: CommunitySDKManager
    val bootConfig: BootConfig
    val devActionManager: DevActionManager
    val boxStore: BoxStore
    val logger: Logger
    val biometrics: Biometrics
    val networkConnectivity: NetworkConnectivity
    val sessionManager: SessionManager
    val application: Application
    val webviewSuperCharger: WebviewSuperCharger
    val playgroundManager: PlaygroundManager

    /**
     * Members-injection entry points for classes whose instances are created by the platform or by
     * other code rather than by Dagger.
     */
    fun inject(injected: PlaygroundSelectorActivity)
    fun inject(injected: CommunitiesAppPresenter)
    fun inject(injected: DrawerBroadcastReceiver)

    /**
     * Built with the Application instance when the component is created, and every provider that
     * needs a context reuses that one field.
     */
    @Module
    class CommunityLibraryModule(
        private val application: Application
    ) {
        @Provides
        @Singleton
        fun application() = application

        // One store per component, and the sandbox and playground managers receive this same
        // instance.
        @Provides
        @Singleton
        fun boxstore(): BoxStore = MyObjectBox.builder()
            .androidContext(application)
            .build()

        @Provides
        @Singleton
        fun webkitManager() = WebkitManager()

        // The constructor takes the SDK manager before the build manager, so the argument order
        // deliberately differs from the parameter order.
        @Provides
        @Singleton
        fun sandboxManager(
            boxStore: BoxStore,
            buildManager: BuildManager,
            sdkManager: CommunitySDKManager,
            permissionManager: PermissionManager,
            sandboxPresenter: CommunitySandboxPresenter
        ) = SandboxManager(
            boxStore,
            sdkManager,
            buildManager,
            sandboxPresenter,
            permissionManager,
            GlobalMarkerScope
        )

        @Provides
        @Singleton
        fun sandboxPresenter(
            drawerManager: DrawerManager,
            buildManager: BuildManager
        ) = CommunitySandboxPresenter(
            application,
            drawerManager,
            buildManager
        )

        // The build type is read once, when the manager is first requested, and the when covers
        // both subtypes without an else. A Publisher build gets a manager without the BoxStore,
        // and a Playground build gets one with it; in each branch the smart-cast subtype is passed
        // on.
        @Provides
        @Singleton
        fun playgroundManager(
            boxStore: BoxStore,
            buildManager: BuildManager
        ): PlaygroundManager = when (val buildType = buildManager.facade.buildTypeX) {
            is BuildTypeX.Publisher -> PlaygroundManagerForPublisher(buildType)
            is BuildTypeX.Playground -> PlaygroundManagerForPlayground(
                boxStore,
                buildType
            )
        }

        @Provides
        @Singleton
        fun buildManager() = BuildManager()

        @Provides
        @Singleton
        fun drawerManager() = DrawerManager(application)

        // Bound to the PermissionManager interface, so consumers depend on the interface rather
        // than on CommunityPermissionManager.
        @Provides
        @Singleton
        fun permissionManager(sdkManager: CommunitySDKManager): PermissionManager =
            CommunityPermissionManager(application, sdkManager)

        // Its log uploader and this manager both receive the same singleton LocalLogConsumer.
        @Provides
        @Singleton
        fun feedbackManager(
            buildManager: BuildManager,
            sdkManager: CommunitySDKManager,
            logger: Logger,
            logUploader: AppCenterLogUploader,
            localLogConsumer: LocalLogConsumer
        ) = FeedbackManager(
            application,
            buildManager,
            sdkManager,
            logger,
            logUploader,
            localLogConsumer,
            GlobalMarkerScope
        )

        @Provides
        @Singleton
        fun appCenterLogUploader(
            logger: Logger,
            buildManager: BuildManager,
            localLogConsumer: LocalLogConsumer
        ) = AppCenterLogUploader(
            application,
            logger,
            buildManager,
            localLogConsumer,
            GlobalMarkerScope
        )

        // Needs the PlaygroundManager, so creating the log consumer also triggers the build-type
        // selection in playgroundManager().
        @Provides
        @Singleton
        fun localLogConsumer(
            buildManager: BuildManager,
            playgroundManager: PlaygroundManager
        ): LocalLogConsumer = CommunityLocalLogConsumer(
            application,
            buildManager,
            playgroundManager
        )

        // The user account manager is read from the SDK manager once, when the Safeguard is built,
        // and kept inside the listener.
        @Provides
        @Singleton
        fun safeguard(
            logger: Logger,
            feedbackManager: FeedbackManager,
            sdkManager: CommunitySDKManager
        ) = Safeguard(
            LoggingSafeguardResultListener(
                application,
                logger,
                feedbackManager,
                sdkManager.userAccountManager
            )
        )

        // Lazy dependencies, since DevActionManager in turn depends on the SDK manager.
        @Provides
        @Singleton
        fun sdkManager(
            lazyDevActionManager: Lazy<DevActionManager>,
            lazyLogger: Lazy<Logger>
        ) = CommunitySDKManager(
            application,
            CommunitiesWebviewActivity::class.java,
            CommunitiesLoginActivity::class.java,
            lazyDevActionManager,
            lazyLogger
        )

        // Dagger constructs the CommunitySDKManager before calling this provider, so the SDK
        // manager exists before the boot config is read from the application.
        @Provides
        @Singleton
        fun bootConfig(
            salesforcesdkManager: CommunitySDKManager
        ): BootConfig = BootConfig.getBootConfig(application)

        // The SDK, sandbox, logger and playground managers arrive as Lazy. CommunitySDKManager
        // takes Lazy<DevActionManager>, and SandboxManager needs the SDK manager eagerly, so none
        // of them is built until first used. FeedbackManager is eager and may construct the SDK
        // manager during this call. This provider passes GlobalScope, while the others pass
        // GlobalMarkerScope.
        @Provides
        @Singleton
        fun devActionManager(
            buildManager: BuildManager,
            lazySdkManager: Lazy<CommunitySDKManager>,
            lazySandboxManager: Lazy<SandboxManager>,
            lazyLogger: Lazy<Logger>,
            lazyPlaygroundManager: Lazy<PlaygroundManager>,
            feedbackManager: FeedbackManager
        ) = DevActionManager(
            application,
            buildManager,
            lazySdkManager,
            lazySandboxManager,
            lazyLogger,
            lazyPlaygroundManager,
            GlobalScope,
            feedbackManager
        )

        // The marketing-cloud settings are read from the build facade when this provider runs and
        // are passed as a value.
        @Provides
        @Singleton
        fun marketingCloudManager(
            buildManager: BuildManager
        ) = MarketingCloudManager(
            application,
            buildManager.facade.marketingCloudX,
            GlobalMarkerScope
        )
    }
}
