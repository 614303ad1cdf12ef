/*
 * Builds and holds the community library's object graph. The Builder collects five module
 * instances. initialize wires one provider per type, and the getters and inject methods hand out
 * what those providers return. Every field holds a DoubleCheck provider once initialize returns,
 * so each type is created on its first get() and the same object is returned for the life of this
 * component. The SDK manager and the logger depend on each other and on managers wired before
 * them, so initialize first gives those managers forwarding DelegateFactory providers and points
 * them at the real providers once both can be built. Callers use builder(), set all five modules,
 * call build(), then use getters or inject.
 */
package com.obnerex.community.dagger;

import android.app.Application;

import com.meltafen.facades.build.BuildManager;
import com.obnerex.community.activity.PlaygroundSelectorActivity;
import com.obnerex.community.activity.PlaygroundSelectorActivity_MembersInjector;
import com.obnerex.community.ailtn.AndroidTime;
import com.obnerex.community.ailtn.NetworkConnectivity;
import com.obnerex.community.ailtn.SessionManager;
import com.obnerex.community.app.CommunitiesAppPresenter;
import com.obnerex.community.app.CommunitiesAppPresenter_MembersInjector;
import com.obnerex.community.app.MarketingCloudManager;
import com.obnerex.community.biometrics.Biometrics;
import com.obnerex.community.drawer.DrawerBroadcastReceiver;
import com.obnerex.community.drawer.DrawerBroadcastReceiver_MembersInjector;
import com.obnerex.community.drawer.DrawerManager;
import com.obnerex.community.feedback.AppCenterLogUploader;
import com.obnerex.community.feedback.FeedbackManager;
import com.obnerex.community.feedback.LocalLogConsumer;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.permissions.PermissionManager;
import com.obnerex.community.playground.PlaygroundManager;
import com.obnerex.community.safeguard.Safeguard;
import com.obnerex.community.sandbox.CommunitySandboxPresenter;
import com.obnerex.community.sandbox.SandboxManager;
import com.obnerex.community.sdk.CommunitySDKManager;
import com.obnerex.community.sdk.DevActionManager;
import com.obnerex.community.supercharger.WebviewSuperCharger;
import com.obnerex.community.supercharger.WebviewSuperCharger_Factory;
import com.obnerex.community.webview.WebkitManager;
import com.salesforce.androidsdk.config.BootConfig;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.objectbox.BoxStore;

import javax.inject.Provider;

/**
 * All provider fields below are assigned exactly once, inside initialize, so none is null after
 * the constructor returns.
 */
public final class DaggerCommunityLibraryComponent implements CommunityLibraryComponent {
  private Provider<Application> applicationProvider;

  private Provider<BoxStore> boxstoreProvider;

  private Provider<BuildManager> buildManagerProvider;

  /**
   * Holds a DelegateFactory at first, so that providers wired before the SDK manager can take it.
   * In the setDelegatedProvider statement, Java evaluates the cast of this field before the
   * argument. The old DelegateFactory therefore receives the new DoubleCheck provider, and the
   * same assignment makes this field refer to that DoubleCheck provider. Earlier consumers keep
   * the delegate, which forwards to the same cached SDK manager.
   */
  private Provider<CommunitySDKManager> sdkManagerProvider;

  private Provider<PermissionManager> permissionManagerProvider;

  private Provider<DrawerManager> drawerManagerProvider;

  private Provider<CommunitySandboxPresenter> sandboxPresenterProvider;

  private Provider<SandboxManager> sandboxManagerProvider;

  /**
   * Follows the same two-stage pattern as sdkManagerProvider. The SDK manager factory is created
   * while this field is still the DelegateFactory, so it receives the forwarding logger. The
   * logger factory itself receives the real SDK manager provider.
   */
  private Provider<Logger> loggerProvider;

  private Provider<PlaygroundManager> playgroundManagerProvider;

  private Provider<LocalLogConsumer> localLogConsumerProvider;

  private Provider<AppCenterLogUploader> appCenterLogUploaderProvider;

  private Provider<FeedbackManager> feedbackManagerProvider;

  private Provider<DevActionManager> devActionManagerProvider;

  private Provider<WebviewSuperCharger> webviewSuperChargerProvider;

  private Provider<BootConfig> bootConfigProvider;

  private Provider<NetworkConnectivity> networkConnectivityProvider;

  private Provider<WebkitManager> webkitManagerProvider;

  private Provider<AndroidTime> androidTimeProvider;

  private Provider<SessionManager> sessionManagerProvider;

  private Provider<Safeguard> safeguardProvider;

  private Provider<Biometrics> biometricsProvider;

  private Provider<MarketingCloudManager> marketingCloudManagerProvider;

  /**
   * Private; only Builder.build reaches it, after checking that every module is non-null, so
   * initialize can use each builder module directly.
   */
  private DaggerCommunityLibraryComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create call takes the provider fields as they are at that moment, and a
   * field read before its own assignment would still be null. For example, sandboxManager needs
   * boxstore, buildManager, sdkManager, permissionManager and sandboxPresenter, and all five are
   * assigned above it.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck.provider calls the wrapped factory only on the first get() and stores the
    // result. Concurrent first calls are serialised, so only one Application object is kept.
    this.applicationProvider = DoubleCheck.provider(
        CommunityLibraryComponent_CommunityLibraryModule_ApplicationFactory.create(
            builder.communityLibraryModule));

    this.boxstoreProvider = DoubleCheck.provider(
        CommunityLibraryComponent_CommunityLibraryModule_BoxstoreFactory.create(
            builder.communityLibraryModule));

    this.buildManagerProvider = DoubleCheck.provider(
        CommunityLibraryComponent_CommunityLibraryModule_BuildManagerFactory.create(
            builder.communityLibraryModule));

    // No target yet. The permission, sandbox, feedback and dev-action managers all take this
    // provider, while the SDK manager factory needs devActionManagerProvider, so neither side
    // could be wired first. Calling get() on it before setDelegatedProvider runs fails, so nothing
    // may resolve it until then.
    this.sdkManagerProvider = new DelegateFactory<>();

    this.permissionManagerProvider = DoubleCheck.provider(
        CommunityLibraryComponent_CommunityLibraryModule_PermissionManagerFactory.create(
            builder.communityLibraryModule, sdkManagerProvider));

    this.drawerManagerProvider = DoubleCheck.provider(
        CommunityLibraryComponent_CommunityLibraryModule_DrawerManagerFactory.create(
            builder.communityLibraryModule));

    // Uses the drawer and build manager providers assigned just above.
    this.sandboxPresenterProvider = DoubleCheck.provider(
        CommunityLibraryComponent_CommunityLibraryModule_SandboxPresenterFactory.create(
            builder.communityLibraryModule, drawerManagerProvider, buildManagerProvider));

    // Receives the SDK manager through the forwarding delegate. This works as long as the delegate
    // is set before anyone asks for the sandbox manager.
    this.sandboxManagerProvider = DoubleCheck.provider(
        CommunityLibraryComponent_CommunityLibraryModule_SandboxManagerFactory.create(
            builder.communityLibraryModule,
            boxstoreProvider,
            buildManagerProvider,
            sdkManagerProvider,
            permissionManagerProvider,
            sandboxPresenterProvider));

    // The app-center uploader, feedback manager, dev-action manager and the SDK manager all need
    // the logger before it can be built, and the logger in turn needs the SDK manager.
    this.loggerProvider = new DelegateFactory<>();

    this.playgroundManagerProvider = DoubleCheck.provider(
        CommunityLibraryComponent_CommunityLibraryModule_PlaygroundManagerFactory.create(
            builder.communityLibraryModule, boxstoreProvider, buildManagerProvider));

    // Depends on playgroundManagerProvider, so that provider has to be assigned on the step
    // before.
    this.localLogConsumerProvider = DoubleCheck.provider(
        CommunityLibraryComponent_CommunityLibraryModule_LocalLogConsumerFactory.create(
            builder.communityLibraryModule, buildManagerProvider, playgroundManagerProvider));

    this.appCenterLogUploaderProvider = DoubleCheck.provider(
        CommunityLibraryComponent_CommunityLibraryModule_AppCenterLogUploaderFactory.create(
            builder.communityLibraryModule,
            loggerProvider,
            buildManagerProvider,
            localLogConsumerProvider));

    this.feedbackManagerProvider = DoubleCheck.provider(
        CommunityLibraryComponent_CommunityLibraryModule_FeedbackManagerFactory.create(
            builder.communityLibraryModule,
            buildManagerProvider,
            sdkManagerProvider,
            loggerProvider,
            appCenterLogUploaderProvider,
            localLogConsumerProvider));

    // Closes the loop: the dev-action manager takes the SDK manager delegate, and the SDK manager
    // provider assigned next takes this provider.
    this.devActionManagerProvider = DoubleCheck.provider(
        CommunityLibraryComponent_CommunityLibraryModule_DevActionManagerFactory.create(
            builder.communityLibraryModule,
            buildManagerProvider,
            sdkManagerProvider,
            sandboxManagerProvider,
            loggerProvider,
            playgroundManagerProvider,
            feedbackManagerProvider));

    // Resolve the cycle: the delegate is filled in and the field then points at the real provider.
    ((DelegateFactory) this.sdkManagerProvider).setDelegatedProvider(
        this.sdkManagerProvider = DoubleCheck.provider(
            CommunityLibraryComponent_CommunityLibraryModule_SdkManagerFactory.create(
                builder.communityLibraryModule, devActionManagerProvider, loggerProvider)));

    ((DelegateFactory) this.loggerProvider).setDelegatedProvider(
        this.loggerProvider = DoubleCheck.provider(
            LoggingModule_LoggerFactory.create(builder.loggingModule, sdkManagerProvider)));

    // From here on, sdkManagerProvider and loggerProvider already refer to the DoubleCheck
    // providers, so the remaining factories receive those directly rather than the delegates.
    this.webviewSuperChargerProvider = DoubleCheck.provider(
        WebviewSuperCharger_Factory.create(
            applicationProvider, loggerProvider, boxstoreProvider, sdkManagerProvider));

    this.bootConfigProvider = DoubleCheck.provider(
        CommunityLibraryComponent_CommunityLibraryModule_BootConfigFactory.create(
            builder.communityLibraryModule, sdkManagerProvider));

    this.networkConnectivityProvider = DoubleCheck.provider(
        StatusModule_NetworkConnectivityFactory.create(builder.statusModule));

    this.webkitManagerProvider = DoubleCheck.provider(
        CommunityLibraryComponent_CommunityLibraryModule_WebkitManagerFactory.create(
            builder.communityLibraryModule));

    this.androidTimeProvider = DoubleCheck.provider(
        AiltnModule_AndroidTimeFactory.create(builder.ailtnModule));

    // androidTimeProvider is assigned on the step before because the session manager factory takes
    // it.
    this.sessionManagerProvider = DoubleCheck.provider(
        AiltnModule_SessionManagerFactory.create(
            builder.ailtnModule, boxstoreProvider, androidTimeProvider));

    // Takes the feedback manager, which was wired earlier with the logger and SDK manager
    // delegates. Both resolve to the same instances as the direct providers passed here.
    this.safeguardProvider = DoubleCheck.provider(
        CommunityLibraryComponent_CommunityLibraryModule_SafeguardFactory.create(
            builder.communityLibraryModule,
            loggerProvider,
            feedbackManagerProvider,
            sdkManagerProvider));

    this.biometricsProvider = DoubleCheck.provider(
        BiometricsModule_BiometricsFactory.create(
            builder.biometricsModule, loggerProvider, sdkManagerProvider));

    this.marketingCloudManagerProvider = DoubleCheck.provider(
        CommunityLibraryComponent_CommunityLibraryModule_MarketingCloudManagerFactory.create(
            builder.communityLibraryModule, buildManagerProvider));
  }

  /**
   * Each getter returns its provider's cached instance. On the first call, that instance and any
   * dependencies not yet created are built; later calls return the same object.
   */
  @Override
  public Application getApplication() {
    return applicationProvider.get();
  }

  @Override
  public BoxStore getBoxStore() {
    return boxstoreProvider.get();
  }

  @Override
  public WebviewSuperCharger getWebviewSuperCharger() {
    return webviewSuperChargerProvider.get();
  }

  @Override
  public Logger getLogger() {
    return loggerProvider.get();
  }

  @Override
  public FeedbackManager getFeedbackManager() {
    return feedbackManagerProvider.get();
  }

  @Override
  public DevActionManager getDevActionManager() {
    return devActionManagerProvider.get();
  }

  @Override
  public BootConfig getBootConfig() {
    return bootConfigProvider.get();
  }

  @Override
  public CommunitySDKManager getSdkManager() {
    // Returns through the DoubleCheck provider directly. This is the same instance that earlier
    // consumers reach through the DelegateFactory.
    return sdkManagerProvider.get();
  }

  @Override
  public NetworkConnectivity getNetworkConnectivity() {
    return networkConnectivityProvider.get();
  }

  @Override
  public WebkitManager getWebkitManager() {
    return webkitManagerProvider.get();
  }

  @Override
  public SessionManager getSessionManager() {
    return sessionManagerProvider.get();
  }

  @Override
  public BuildManager getBuildManager() {
    return buildManagerProvider.get();
  }

  @Override
  public SandboxManager getSandboxManager() {
    return sandboxManagerProvider.get();
  }

  @Override
  public PlaygroundManager getPlaygroundManager() {
    return playgroundManagerProvider.get();
  }

  @Override
  public Safeguard getSafeguard() {
    return safeguardProvider.get();
  }

  @Override
  public Biometrics getBiometrics() {
    return biometricsProvider.get();
  }

  @Override
  public void inject(CommunitiesAppPresenter instance) {
    injectCommunitiesAppPresenter(instance);
  }

  @Override
  public void inject(DrawerBroadcastReceiver instance) {
    injectDrawerBroadcastReceiver(instance);
  }

  @Override
  public void inject(PlaygroundSelectorActivity instance) {
    injectPlaygroundSelectorActivity(instance);
  }

  /**
   * Sets the presenter's eight dependencies in the order shown. Each get() may build that object
   * and its dependencies on first use. Because every provider caches, the presenter shares
   * instances with all other consumers of this component.
   */
  private CommunitiesAppPresenter injectCommunitiesAppPresenter(CommunitiesAppPresenter instance) {
    CommunitiesAppPresenter_MembersInjector.injectSessionManager(
        instance, sessionManagerProvider.get());
    CommunitiesAppPresenter_MembersInjector.injectSdkManager(
        instance, sdkManagerProvider.get());
    CommunitiesAppPresenter_MembersInjector.injectSuperCharger(
        instance, webviewSuperChargerProvider.get());
    CommunitiesAppPresenter_MembersInjector.injectBiometrics(
        instance, biometricsProvider.get());
    CommunitiesAppPresenter_MembersInjector.injectDrawerManager(
        instance, drawerManagerProvider.get());
    CommunitiesAppPresenter_MembersInjector.injectNetworkConnectivity(
        instance, networkConnectivityProvider.get());
    CommunitiesAppPresenter_MembersInjector.injectFeedbackManager(
        instance, feedbackManagerProvider.get());
    CommunitiesAppPresenter_MembersInjector.injectMarketingCloudManager(
        instance, marketingCloudManagerProvider.get());
    return instance;
  }

  /**
   * Both values come from the same cached providers that the getters use.
   */
  private DrawerBroadcastReceiver injectDrawerBroadcastReceiver(DrawerBroadcastReceiver instance) {
    DrawerBroadcastReceiver_MembersInjector.injectSandboxManager(
        instance, sandboxManagerProvider.get());
    DrawerBroadcastReceiver_MembersInjector.injectLogger(instance, loggerProvider.get());
    return instance;
  }

  private PlaygroundSelectorActivity injectPlaygroundSelectorActivity(
      PlaygroundSelectorActivity instance) {
    PlaygroundSelectorActivity_MembersInjector.injectPlaygroundManager(
        instance, playgroundManagerProvider.get());
    PlaygroundSelectorActivity_MembersInjector.injectSdkManager(
        instance, sdkManagerProvider.get());
    PlaygroundSelectorActivity_MembersInjector.injectBootConfig(
        instance, bootConfigProvider.get());
    PlaygroundSelectorActivity_MembersInjector.injectLogger(
        instance, loggerProvider.get());
    return instance;
  }

  /**
   * All five modules are required; there are no defaults. Each build() call makes a new component
   * with its own cached instances, even when built from the same module objects.
   */
  public static final class Builder {
    private CommunityLibraryComponent.CommunityLibraryModule communityLibraryModule;

    private LoggingModule loggingModule;

    private StatusModule statusModule;

    private AiltnModule ailtnModule;

    private BiometricsModule biometricsModule;

    private Builder() {}

    /**
     * The checks run in a fixed order, and the first module still null throws
     * IllegalStateException naming its class. For example, if only the community library and
     * logging modules are set, the error names StatusModule.
     */
    public CommunityLibraryComponent build() {
      if (communityLibraryModule == null) {
        throw new IllegalStateException(
            com.obnerex.community.dagger.CommunityLibraryComponent.CommunityLibraryModule.class.getCanonicalName() + " must be set");
      }
      if (loggingModule == null) {
        throw new IllegalStateException(LoggingModule.class.getCanonicalName() + " must be set");
      }
      if (statusModule == null) {
        throw new IllegalStateException(StatusModule.class.getCanonicalName() + " must be set");
      }
      if (ailtnModule == null) {
        throw new IllegalStateException(AiltnModule.class.getCanonicalName() + " must be set");
      }
      if (biometricsModule == null) {
        throw new IllegalStateException(BiometricsModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerCommunityLibraryComponent(this);
    }

    /**
     * checkNotNull rejects a null module with NullPointerException when it is set, rather than
     * when build() runs. Calling this again replaces the module set before.
     */
    public Builder communityLibraryModule(
        CommunityLibraryComponent.CommunityLibraryModule communityLibraryModule) {
      this.communityLibraryModule = Preconditions.checkNotNull(communityLibraryModule);
      return this;
    }

    public Builder ailtnModule(AiltnModule ailtnModule) {
      this.ailtnModule = Preconditions.checkNotNull(ailtnModule);
      return this;
    }

    public Builder statusModule(StatusModule statusModule) {
      this.statusModule = Preconditions.checkNotNull(statusModule);
      return this;
    }

    public Builder loggingModule(LoggingModule loggingModule) {
      this.loggingModule = Preconditions.checkNotNull(loggingModule);
      return this;
    }

    public Builder biometricsModule(BiometricsModule biometricsModule) {
      this.biometricsModule = Preconditions.checkNotNull(biometricsModule);
      return this;
    }
  }
}
