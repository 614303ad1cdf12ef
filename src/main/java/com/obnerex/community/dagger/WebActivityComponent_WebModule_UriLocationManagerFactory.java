/*
 * Supplies UriLocationManager through WebActivityComponent.WebModule.uriLocationManager, passing
 * it a BuildManager, a PlaygroundManager and a deferred handle to CurrentUriProvider. The build
 * and playground managers are resolved at once on each get(). The current URI provider is wrapped
 * in a Lazy, so it is not built while the location manager itself is being built. The static proxy
 * accepts an existing Lazy and applies the same non-null rule.
 */
package com.obnerex.community.dagger;

import com.meltafen.facades.build.BuildManager;
import com.obnerex.community.current.CurrentUriProvider;
import com.obnerex.community.playground.PlaygroundManager;
import com.obnerex.community.uri.UriLocationManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_UriLocationManagerFactory
    implements Factory<UriLocationManager> {
  private final WebActivityComponent.WebModule module;

  private final Provider<CurrentUriProvider> currentUriProvider;

  private final Provider<BuildManager> buildManagerProvider;

  private final Provider<PlaygroundManager> playgroundManagerProvider;

  public WebActivityComponent_WebModule_UriLocationManagerFactory(
      WebActivityComponent.WebModule module,
      Provider<CurrentUriProvider> currentUriProvider,
      Provider<BuildManager> buildManagerProvider,
      Provider<PlaygroundManager> playgroundManagerProvider) {
    this.module = module;
    this.currentUriProvider = currentUriProvider;
    this.buildManagerProvider = buildManagerProvider;
    this.playgroundManagerProvider = playgroundManagerProvider;
  }

  /**
   * DoubleCheck.lazy wraps the provider so that the CurrentUriProvider is resolved on the first
   * Lazy.get() and the same instance is returned afterwards. A new Lazy is created on every call
   * here, so that caching is per UriLocationManager, not shared across them. The other two
   * providers are resolved immediately, in argument order.
   */
  @Override
  public UriLocationManager get() {
    return Preconditions.checkNotNull(
        module.uriLocationManager(
            DoubleCheck.lazy(currentUriProvider),
            buildManagerProvider.get(),
            playgroundManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_UriLocationManagerFactory create(
      WebActivityComponent.WebModule module,
      Provider<CurrentUriProvider> currentUriProvider,
      Provider<BuildManager> buildManagerProvider,
      Provider<PlaygroundManager> playgroundManagerProvider) {
    return new WebActivityComponent_WebModule_UriLocationManagerFactory(
        module, currentUriProvider, buildManagerProvider, playgroundManagerProvider);
  }

  /**
   * Takes a Lazy rather than a Provider, so the caller decides how the current URI provider is
   * deferred; the module method and the null check match get().
   */
  public static UriLocationManager proxyUriLocationManager(
      WebActivityComponent.WebModule instance,
      Lazy<CurrentUriProvider> currentUriLazy,
      BuildManager buildManager,
      PlaygroundManager playgroundManager) {
    return Preconditions.checkNotNull(
        instance.uriLocationManager(currentUriLazy, buildManager, playgroundManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
