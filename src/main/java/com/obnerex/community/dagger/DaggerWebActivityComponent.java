/*
 * Builds and holds the dependencies of a community web view activity. A Builder takes a WebModule
 * and a CommunityLibraryComponent, and initialize creates one provider per dependency; the getters
 * and inject then read from those providers. Objects owned by the library component come through
 * small provider classes that ask it again on every get and reject null, while activity-level
 * objects are wrapped in DoubleCheck so each is built at most once per component. The web view,
 * its client, its engine and the JavaScript interface manager need each other, so they start as
 * DelegateFactory placeholders that initialize fills in later.
 */
package com.obnerex.community.dagger;

import static dagger.internal.Preconditions.checkNotNull;

import com.meltafen.facades.build.BuildManager;
import com.obnerex.community.activity.CommunitiesWebviewActivity;
import com.obnerex.community.activity.CommunitiesWebviewActivity_MembersInjector;
import com.obnerex.community.activity.CustomTabsManager;
import com.obnerex.community.activity.DeepLinkManager;
import com.obnerex.community.ailtn.AiltnJsInterface;
import com.obnerex.community.ailtn.AiltnSendLogsHandler;
import com.obnerex.community.ailtn.AiltnSendLogsHandler_Factory;
import com.obnerex.community.ailtn.CommunityEventStoreManager_Factory;
import com.obnerex.community.ailtn.NetworkConnectivity;
import com.obnerex.community.ailtn.SessionManager;
import com.obnerex.community.bridge.ActionDispatcher;
import com.obnerex.community.bridge.BridgeJsInterface;
import com.obnerex.community.bridge.BridgePromiseManager;
import com.obnerex.community.contacts.ContactsFetcher;
import com.obnerex.community.current.CurrentUriProvider;
import com.obnerex.community.downloads.NativeDownloadManager;
import com.obnerex.community.errorcheck.UxCheckManager;
import com.obnerex.community.faultcheck.AccessFaultManager;
import com.obnerex.community.interfaces.Logger;
import com.obnerex.community.playground.PlaygroundManager;
import com.obnerex.community.safeguard.Safeguard;
import com.obnerex.community.sandbox.SandboxManager;
import com.obnerex.community.sandbox.SandboxObserver;
import com.obnerex.community.sdk.CommunitySDKManager;
import com.obnerex.community.supercharger.WebviewSuperCharger;
import com.obnerex.community.uri.UriLocationManager;
import com.obnerex.community.webview.CommunityWebChromeClient;
import com.obnerex.community.webview.CommunityWebChromeClient_Factory;
import com.obnerex.community.webview.CommunityWebView;
import com.obnerex.community.webview.CommunityWebViewClient;
import com.obnerex.community.webview.CommunityWebViewClient_Factory;
import com.obnerex.community.webview.CommunityWebViewEngine;
import com.obnerex.community.webview.CommunityWebViewEngine_Factory;
import com.obnerex.community.webview.CommunityWebView_Factory;
import com.obnerex.community.webview.JsInterfaceManager;
import com.obnerex.community.webview.JsInterfaceManager_Factory;
import com.obnerex.community.webview.PromiseJsInterface;
import com.obnerex.community.webview.WebViewClientErrorHandler;
import com.obnerex.community.webview.WebkitManager;
import com.salesforce.androidsdk.config.BootConfig;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;

import java.io.File;

import javax.inject.Provider;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class DaggerWebActivityComponent implements WebActivityComponent {
  // Copied from the builder near the end of initialize; getSdkManager and inject read the
  // library's objects straight from it rather than through the provider fields.
  private CommunityLibraryComponent communityLibraryComponent;

  // Not wrapped in DoubleCheck, so every get asks the library component again and the component
  // keeps no logger of its own.
  private Provider<Logger> getLoggerProvider;

  // Scoped: every consumer in this component receives the same activity object taken from the
  // WebModule.
  private Provider<CommunitiesWebviewActivity> activityProvider;

  // Holds a DelegateFactory until initialize swaps in the scoped provider; providers created
  // before the swap keep the delegate, which forwards to the same scoped instance.
  private Provider<CommunityWebView> communityWebViewProvider;

  private Provider<CommunityWebViewClient> communityWebViewClientProvider;

  private Provider<CurrentUriProvider> currentUrlProvider;

  private Provider<BuildManager> getBuildManagerProvider;

  private Provider<PlaygroundManager> getPlaygroundManagerProvider;

  private Provider<UriLocationManager> uriLocationManagerProvider;

  private Provider<CommunityWebViewEngine> communityWebViewEngineProvider;

  private Provider<CommunitySDKManager> getSdkManagerProvider;

  private Provider<CommunityWebChromeClient> communityWebChromeClientProvider;

  private Provider<WebkitManager> getWebkitManagerProvider;

  private Provider<WebviewSuperCharger> getWebviewSuperChargerProvider;

  private Provider<JsInterfaceManager> jsInterfaceManagerProvider;

  private Provider<BootConfig> getBootConfigProvider;

  private Provider<Safeguard> getSafeguardProvider;

  private Provider<WebViewClientErrorHandler> receivedErrorHandlerProvider;

  private Provider<NetworkConnectivity> getNetworkConnectivityProvider;

  // Kept as the plain factory, not wrapped in DoubleCheck, so this component caches no event store
  // manager; only the logs handler consumes it.
  private CommunityEventStoreManager_Factory communityEventStoreManagerProvider;

  private Provider<AiltnSendLogsHandler> ailtnSendLogsHandlerProvider;

  private Provider<AiltnJsInterface> ailtnJsInterfaceProvider;

  private Provider<BridgePromiseManager> bridgePromiseManagerProvider;

  private Provider<ActionDispatcher> actionDispatcherProvider;

  private Provider<NativeDownloadManager> nativeDownloadManagerProvider;

  private Provider<BridgeJsInterface> bridgeJsInterfaceProvider;

  private Provider<PromiseJsInterface> promiseJsInterfaceProvider;

  // Scoped provider of the file path that the JavaScript interface manager takes as its last
  // input.
  private Provider<File> injectedJsPathProvider;

  private Provider<SandboxManager> getSandboxManagerProvider;

  private Provider<SandboxObserver> sandboxObserverProvider;

  private Provider<SessionManager> getSessionManagerProvider;

  private Provider<CustomTabsManager> customTabsObserverProvider;

  private Provider<AccessFaultManager> accessFaultManagerProvider;

  private Provider<ContactsFetcher> contactsFetcherProvider;

  private Provider<UxCheckManager> uxCheckManagerProvider;

  // Only Builder.build calls this, after it has checked that both inputs are set.
  private DaggerWebActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  // Each provider is created before any provider that takes it as an argument, except the four
  // cyclic types, which get DelegateFactory placeholders. No get runs during initialize, so no
  // placeholder is read before it is bound.
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The library-backed providers here take the builder's component, because the field is only
    // assigned further down.
    this.getLoggerProvider = new LoggerProvider(builder.communityLibraryComponent);
    this.activityProvider = DoubleCheck.provider(WebActivityComponent_WebModule_ActivityFactory.create(builder.webModule));
    // Placeholder because the web view client, engine and JavaScript interface manager all take
    // the web view provider before the web view's own inputs exist.
    this.communityWebViewProvider = new DelegateFactory<CommunityWebView>();
    // Placeholder: the current URL provider, engine and web view all need the client, and the
    // client needs the engine and web view.
    this.communityWebViewClientProvider = new DelegateFactory<CommunityWebViewClient>();
    // Receives the client delegate, not the final provider; it can only resolve a client once the
    // delegate is bound below.
    this.currentUrlProvider =
        DoubleCheck.provider(
            WebActivityComponent_WebModule_CurrentUrlProviderFactory.create(
                builder.webModule, communityWebViewClientProvider));
    this.getBuildManagerProvider = new BuildManagerProvider(builder.communityLibraryComponent);
    this.getPlaygroundManagerProvider =
        new PlaygroundManagerProvider(builder.communityLibraryComponent);
    // Combines the current URL source with the library's build and playground managers; scoped, so
    // the chrome client, web view client, bridge interface and sandbox observer all share one
    // instance.
    this.uriLocationManagerProvider =
        DoubleCheck.provider(
            WebActivityComponent_WebModule_UriLocationManagerFactory.create(
                builder.webModule,
                currentUrlProvider,
                getBuildManagerProvider,
                getPlaygroundManagerProvider));
    // Placeholder: the chrome client built next needs the engine, and the engine needs the chrome
    // client.
    this.communityWebViewEngineProvider = new DelegateFactory<CommunityWebViewEngine>();
    this.getSdkManagerProvider = new SdkManagerProvider(builder.communityLibraryComponent);
    // Gets the engine delegate; the field's later replacement does not change what this provider
    // holds, but both lead to the same scoped engine.
    this.communityWebChromeClientProvider =
        DoubleCheck.provider(
            CommunityWebChromeClient_Factory.create(
                activityProvider,
                getLoggerProvider,
                uriLocationManagerProvider,
                communityWebViewEngineProvider,
                getSdkManagerProvider));
    // The WebkitManager provider is the engine's last missing input, so the engine placeholder can
    // be bound right after it.
    this.getWebkitManagerProvider = new WebkitManagerProvider(builder.communityLibraryComponent);
    // The delegate forwards earlier users to the scoped provider, which also replaces the field.
    ((DelegateFactory<CommunityWebViewEngine>) communityWebViewEngineProvider)
        .setDelegatedProvider(
            this.communityWebViewEngineProvider =
                DoubleCheck.provider(
                    CommunityWebViewEngine_Factory.create(
                        communityWebViewProvider,
                        getLoggerProvider,
                        communityWebViewClientProvider,
                        communityWebChromeClientProvider,
                        getWebkitManagerProvider)));
    this.getWebviewSuperChargerProvider =
        new WebviewSuperChargerProvider(builder.communityLibraryComponent);
    // Placeholder: the web view client and web view need it, but it needs the web view, through
    // the Ailtn, bridge and promise interfaces.
    this.jsInterfaceManagerProvider = new DelegateFactory<JsInterfaceManager>();
    this.getBootConfigProvider = new BootConfigProvider(builder.communityLibraryComponent);
    this.getSafeguardProvider = new SafeguardProvider(builder.communityLibraryComponent);
    // The error handler is the web view client's last missing input. Right after it the client
    // delegate is bound, then the web view delegate, in that order, because the web view's scoped
    // provider takes the client field, which by then already holds the final provider.
    this.receivedErrorHandlerProvider =
        DoubleCheck.provider(WebActivityComponent_WebModule_ReceivedErrorHandlerFactory.create(builder.webModule));
    ((DelegateFactory<CommunityWebViewClient>) communityWebViewClientProvider)
        .setDelegatedProvider(
            this.communityWebViewClientProvider =
                DoubleCheck.provider(
                    CommunityWebViewClient_Factory.create(
                        communityWebViewEngineProvider,
                        activityProvider,
                        getLoggerProvider,
                        getSdkManagerProvider,
                        getWebviewSuperChargerProvider,
                        jsInterfaceManagerProvider,
                        uriLocationManagerProvider,
                        getBootConfigProvider,
                        getSafeguardProvider,
                        receivedErrorHandlerProvider)));
    ((DelegateFactory<CommunityWebView>) communityWebViewProvider)
        .setDelegatedProvider(
            this.communityWebViewProvider =
                DoubleCheck.provider(
                    CommunityWebView_Factory.create(
                        activityProvider,
                        getLoggerProvider,
                        communityWebViewClientProvider,
                        jsInterfaceManagerProvider)));
    // From here the web view field holds the scoped provider, so the providers below take it
    // directly rather than through a delegate.
    this.getNetworkConnectivityProvider =
        new NetworkConnectivityProvider(builder.communityLibraryComponent);
    // Each call to this factory's get goes through its own create path; only the scoped logs
    // handler below keeps the result.
    this.communityEventStoreManagerProvider =
        CommunityEventStoreManager_Factory.create(getLoggerProvider, getSdkManagerProvider);
    // Scoped, so the one logs handler is shared by every Ailtn JavaScript interface request.
    this.ailtnSendLogsHandlerProvider =
        DoubleCheck.provider(
            AiltnSendLogsHandler_Factory.create(
                getLoggerProvider,
                activityProvider,
                communityEventStoreManagerProvider,
                communityWebViewProvider));
    // Scoped: the JavaScript interface manager, the UX check manager, the getter and inject all
    // receive this one instance.
    this.ailtnJsInterfaceProvider =
        DoubleCheck.provider(
            WebActivityComponent_WebModule_AiltnJsInterfaceFactory.create(
                builder.webModule,
                getLoggerProvider,
                getNetworkConnectivityProvider,
                ailtnSendLogsHandlerProvider,
                getSdkManagerProvider));
    // Takes the web view provider; the promise manager is shared with the bridge interface below.
    this.bridgePromiseManagerProvider =
        DoubleCheck.provider(
            WebActivityComponent_WebModule_BridgePromiseManagerFactory.create(
                builder.webModule, communityWebViewProvider));
    this.actionDispatcherProvider =
        DoubleCheck.provider(WebActivityComponent_WebModule_ActionDispatcherFactory.create(builder.webModule));
    // Uses the library's SDK manager; scoped, so the bridge interface keeps one download manager
    // per component.
    this.nativeDownloadManagerProvider =
        DoubleCheck.provider(
            WebActivityComponent_WebModule_NativeDownloadManagerFactory.create(
                builder.webModule, getSdkManagerProvider));
    // Collects the logger, SDK manager, promise manager, action dispatcher, download manager and
    // URI location manager into one bridge object, built once on first get.
    this.bridgeJsInterfaceProvider =
        DoubleCheck.provider(
            WebActivityComponent_WebModule_BridgeJsInterfaceFactory.create(
                builder.webModule,
                getLoggerProvider,
                getSdkManagerProvider,
                bridgePromiseManagerProvider,
                actionDispatcherProvider,
                nativeDownloadManagerProvider,
                uriLocationManagerProvider));
    this.promiseJsInterfaceProvider =
        DoubleCheck.provider(
            WebActivityComponent_WebModule_PromiseJsInterfaceFactory.create(
                builder.webModule, communityWebViewProvider));
    // The injected script path is the last input of the JavaScript interface manager, whose
    // delegate is bound right after with the final Ailtn, bridge and promise providers.
    this.injectedJsPathProvider =
        DoubleCheck.provider(WebActivityComponent_WebModule_InjectedJsPathFactory.create(builder.webModule));
    ((DelegateFactory<JsInterfaceManager>) jsInterfaceManagerProvider)
        .setDelegatedProvider(
            this.jsInterfaceManagerProvider =
                DoubleCheck.provider(
                    JsInterfaceManager_Factory.create(
                        getLoggerProvider,
                        communityWebViewProvider,
                        getBuildManagerProvider,
                        ailtnJsInterfaceProvider,
                        bridgeJsInterfaceProvider,
                        promiseJsInterfaceProvider,
                        injectedJsPathProvider)));
    // Assigned only now, yet nothing in initialize reads this field; the getters and inject that
    // use it can only run after the constructor returns.
    this.communityLibraryComponent = builder.communityLibraryComponent;
    this.getSandboxManagerProvider = new SandboxManagerProvider(builder.communityLibraryComponent);
    // Combines the URI location manager with the library's sandbox manager; scoped, so inject
    // always hands the activity the same observer.
    this.sandboxObserverProvider =
        DoubleCheck.provider(
            WebActivityComponent_WebModule_SandboxObserverFactory.create(
                builder.webModule, uriLocationManagerProvider, getSandboxManagerProvider));
    this.getSessionManagerProvider = new SessionManagerProvider(builder.communityLibraryComponent);
    // Built from the library's session manager through the WebModule; inject stores it as the
    // activity's custom tabs manager.
    this.customTabsObserverProvider =
        DoubleCheck.provider(
            WebActivityComponent_WebModule_CustomTabsObserverFactory.create(
                builder.webModule, getSessionManagerProvider));
    // Scoped, so the two inject calls that pass it give the activity one and the same object.
    this.accessFaultManagerProvider =
        DoubleCheck.provider(
            WebActivityComponent_WebModule_AccessFaultManagerFactory.create(
                builder.webModule, getSdkManagerProvider, getLoggerProvider));
    // Only ever reached through a Lazy in inject, so it is built when the activity first asks for
    // it.
    this.contactsFetcherProvider =
        DoubleCheck.provider(WebActivityComponent_WebModule_ContactsFetcherFactory.create(builder.webModule, getSdkManagerProvider));
    // Depends on the scoped Ailtn interface, so the UX check manager and the activity share one
    // Ailtn instance.
    this.uxCheckManagerProvider =
        DoubleCheck.provider(
            WebActivityComponent_WebModule_UxCheckManagerFactory.create(
                builder.webModule,
                ailtnJsInterfaceProvider,
                getWebkitManagerProvider,
                getBuildManagerProvider));
  }

  // The first call builds the manager and whatever its inputs build on their first get; later
  // calls return the cached instance.
  @Override
  public JsInterfaceManager getJsInterfaceManager() {
    return jsInterfaceManagerProvider.get();
  }

  @Override
  public AiltnJsInterface getAiltnJsInterface() {
    return ailtnJsInterfaceProvider.get();
  }

  @Override
  public PromiseJsInterface getPromiseJsInterface() {
    return promiseJsInterfaceProvider.get();
  }

  // Returns the scoped instance; if the engine or client asked for the web view earlier, this is
  // that same object.
  @Override
  public CommunityWebView getCommunityWebView() {
    return communityWebViewProvider.get();
  }

  // Reads the library component directly, so whatever instance it returns is passed on; a null
  // result becomes a NullPointerException with the given message.
  @Override
  public CommunitySDKManager getSdkManager() {
    return checkNotNull(communityLibraryComponent.getSdkManager(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public void inject(CommunitiesWebviewActivity activity) {
    injectCommunitiesWebviewActivity(activity);
  }

  // Fields wrapped with DoubleCheck.lazy receive the component's scoped providers, so each Lazy
  // yields the same instance the getters return, built on first use. Calls that use get build
  // their objects during injection, and library values are checked for null one by one, so a null
  // partway through leaves earlier fields already set.
  private CommunitiesWebviewActivity injectCommunitiesWebviewActivity(
      CommunitiesWebviewActivity instance) {
    CommunitiesWebviewActivity_MembersInjector.injectLogger(
        instance, checkNotNull(communityLibraryComponent.getLogger(), "Cannot return null from a non-@Nullable component method"));
    CommunitiesWebviewActivity_MembersInjector.injectLazyCommunityWebViewEngine(
        instance, DoubleCheck.lazy(communityWebViewEngineProvider));
    CommunitiesWebviewActivity_MembersInjector.injectLazyCommunityWebView(
        instance, DoubleCheck.lazy(communityWebViewProvider));
    CommunitiesWebviewActivity_MembersInjector.injectLazyCommunityWebChromeClient(
        instance, DoubleCheck.lazy(communityWebChromeClientProvider));
    CommunitiesWebviewActivity_MembersInjector.injectSdkManager(
        instance, checkNotNull(communityLibraryComponent.getSdkManager(), "Cannot return null from a non-@Nullable component method"));
    // Created with new on each inject, not taken from a provider, so separate injections get
    // separate deep link managers.
    CommunitiesWebviewActivity_MembersInjector.injectDeepLinkManager(
        instance, new DeepLinkManager());
    CommunitiesWebviewActivity_MembersInjector.injectNetworkConnectivity(
        instance, checkNotNull(communityLibraryComponent.getNetworkConnectivity(), "Cannot return null from a non-@Nullable component method"));
    CommunitiesWebviewActivity_MembersInjector.injectWebkitManager(
        instance, checkNotNull(communityLibraryComponent.getWebkitManager(), "Cannot return null from a non-@Nullable component method"));
    // The scoped instance, the same one getAiltnJsInterface returns.
    CommunitiesWebviewActivity_MembersInjector.injectAiltnJsInterface(
        instance, ailtnJsInterfaceProvider.get());
    CommunitiesWebviewActivity_MembersInjector.injectSessionManager(
        instance, checkNotNull(communityLibraryComponent.getSessionManager(), "Cannot return null from a non-@Nullable component method"));
    CommunitiesWebviewActivity_MembersInjector.injectSuperCharger(
        instance, checkNotNull(communityLibraryComponent.getWebviewSuperCharger(), "Cannot return null from a non-@Nullable component method"));
    CommunitiesWebviewActivity_MembersInjector.injectBiometrics(
        instance, checkNotNull(communityLibraryComponent.getBiometrics(), "Cannot return null from a non-@Nullable component method"));
    CommunitiesWebviewActivity_MembersInjector.injectSandboxManager(
        instance, checkNotNull(communityLibraryComponent.getSandboxManager(), "Cannot return null from a non-@Nullable component method"));
    CommunitiesWebviewActivity_MembersInjector.injectSandboxObserver(
        instance, sandboxObserverProvider.get());
    CommunitiesWebviewActivity_MembersInjector.injectPlaygroundManager(
        instance, checkNotNull(communityLibraryComponent.getPlaygroundManager(), "Cannot return null from a non-@Nullable component method"));
    CommunitiesWebviewActivity_MembersInjector.injectBuildManager(
        instance, checkNotNull(communityLibraryComponent.getBuildManager(), "Cannot return null from a non-@Nullable component method"));
    CommunitiesWebviewActivity_MembersInjector.injectCustomTabsManager(
        instance, customTabsObserverProvider.get());
    CommunitiesWebviewActivity_MembersInjector.injectFeedbackManager(
        instance, checkNotNull(communityLibraryComponent.getFeedbackManager(), "Cannot return null from a non-@Nullable component method"));
    // Fault and access fault fields both receive the single scoped AccessFaultManager.
    CommunitiesWebviewActivity_MembersInjector.injectFaultManager(
        instance, accessFaultManagerProvider.get());
    CommunitiesWebviewActivity_MembersInjector.injectAccessFaultManager(
        instance, accessFaultManagerProvider.get());
    // Wrapped as Lazy so the contacts fetcher is built only when the activity first calls get on
    // it.
    CommunitiesWebviewActivity_MembersInjector.injectLazyContactsFetcher(
        instance, DoubleCheck.lazy(contactsFetcherProvider));
    CommunitiesWebviewActivity_MembersInjector.injectUxCheckManager(
        instance, uxCheckManagerProvider.get());
    CommunitiesWebviewActivity_MembersInjector.injectSafeguard(
        instance, checkNotNull(communityLibraryComponent.getSafeguard(), "Cannot return null from a non-@Nullable component method"));
    // Returns the same activity it was given, now with every field set.
    return instance;
  }

  // Both setters must be called before build; each one replaces any value set earlier.
  public static final class Builder {
    private WebModule webModule;

    private CommunityLibraryComponent communityLibraryComponent;

    private Builder() {
    }

    /**
     * Checks webModule first, so with both inputs missing the error names WebModule; with both set
     * it returns a new component, and repeated calls return separate components.
     */
    public WebActivityComponent build() {
      if (webModule == null) {
        throw new IllegalStateException(WebModule.class.getCanonicalName() + " must be set");
      }
      if (communityLibraryComponent == null) {
        throw new IllegalStateException(CommunityLibraryComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerWebActivityComponent(this);
    }

    public Builder webModule(WebModule webModule) {
      // checkNotNull throws NullPointerException for a null module at once, so build never sees a
      // null that was passed in explicitly.
      this.webModule = checkNotNull(webModule);
      return this;
    }

    public Builder communityLibraryComponent(CommunityLibraryComponent communityLibraryComponent) {
      // Same null check as webModule; passing null fails here rather than in build.
      this.communityLibraryComponent = checkNotNull(communityLibraryComponent);
      return this;
    }
  }

  // Forwards every get to the library component without caching; a null logger raises
  // NullPointerException with the given message instead of reaching consumers.
  private static class LoggerProvider implements Provider<Logger> {
    private final CommunityLibraryComponent communityLibraryComponent;

    LoggerProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public Logger get() {
      return checkNotNull(communityLibraryComponent.getLogger(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Same pattern as LoggerProvider; used by the URI location manager, the JavaScript interface
  // manager and the UX check manager.
  private static class BuildManagerProvider implements Provider<BuildManager> {
    private final CommunityLibraryComponent communityLibraryComponent;

    BuildManagerProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public BuildManager get() {
      return checkNotNull(communityLibraryComponent.getBuildManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class PlaygroundManagerProvider implements Provider<PlaygroundManager> {
    private final CommunityLibraryComponent communityLibraryComponent;

    PlaygroundManagerProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public PlaygroundManager get() {
      return checkNotNull(communityLibraryComponent.getPlaygroundManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // The SDK manager feeds the most consumers here, among them the chrome client, web view client,
  // event store, bridge and download manager; each get asks the library component again.
  private static class SdkManagerProvider implements Provider<CommunitySDKManager> {
    private final CommunityLibraryComponent communityLibraryComponent;

    SdkManagerProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public CommunitySDKManager get() {
      return checkNotNull(communityLibraryComponent.getSdkManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class WebkitManagerProvider implements Provider<WebkitManager> {
    private final CommunityLibraryComponent communityLibraryComponent;

    WebkitManagerProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public WebkitManager get() {
      return checkNotNull(communityLibraryComponent.getWebkitManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class WebviewSuperChargerProvider implements Provider<WebviewSuperCharger> {
    private final CommunityLibraryComponent communityLibraryComponent;

    WebviewSuperChargerProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public WebviewSuperCharger get() {
      return checkNotNull(communityLibraryComponent.getWebviewSuperCharger(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Consumed only by the web view client's scoped provider, so in practice it is read when that
  // client is first built.
  private static class BootConfigProvider implements Provider<BootConfig> {
    private final CommunityLibraryComponent communityLibraryComponent;

    BootConfigProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public BootConfig get() {
      return checkNotNull(communityLibraryComponent.getBootConfig(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SafeguardProvider implements Provider<Safeguard> {
    private final CommunityLibraryComponent communityLibraryComponent;

    SafeguardProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public Safeguard get() {
      return checkNotNull(communityLibraryComponent.getSafeguard(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Read by the Ailtn JavaScript interface factory; inject reads the library directly instead of
  // using this provider.
  private static class NetworkConnectivityProvider implements Provider<NetworkConnectivity> {
    private final CommunityLibraryComponent communityLibraryComponent;

    NetworkConnectivityProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public NetworkConnectivity get() {
      return checkNotNull(communityLibraryComponent.getNetworkConnectivity(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Feeds the sandbox observer; inject again reads the sandbox manager from the library component
  // itself.
  private static class SandboxManagerProvider implements Provider<SandboxManager> {
    private final CommunityLibraryComponent communityLibraryComponent;

    SandboxManagerProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public SandboxManager get() {
      return checkNotNull(communityLibraryComponent.getSandboxManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Supplies the custom tabs object built through the WebModule; like the others it rejects a null
  // from the library component.
  private static class SessionManagerProvider implements Provider<SessionManager> {
    private final CommunityLibraryComponent communityLibraryComponent;

    SessionManagerProvider(CommunityLibraryComponent communityLibraryComponent) {
      this.communityLibraryComponent = communityLibraryComponent;
    }

    @Override
    public SessionManager get() {
      return checkNotNull(communityLibraryComponent.getSessionManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
