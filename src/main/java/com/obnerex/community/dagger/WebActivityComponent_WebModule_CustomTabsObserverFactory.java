/*
 * Builds the CustomTabsManager through WebModule.customTabsObserver, passing it a SessionManager
 * taken from a provider. The provider is read inside each get(), not when the factory is created.
 * The session manager is therefore resolved only when a CustomTabsManager is actually requested.
 * The static proxy skips the provider and takes a SessionManager from its caller.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.activity.CustomTabsManager;
import com.obnerex.community.ailtn.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the CustomTabsManager that observes the activity, from the app-wide SessionManager.
 */
public final class WebActivityComponent_WebModule_CustomTabsObserverFactory
    implements Factory<CustomTabsManager> {
  private final WebActivityComponent.WebModule module;

  /**
   * This provider is read on every get(). Whether it yields the same SessionManager each time is
   * decided by the provider, not here.
   */
  private final Provider<SessionManager> sessionManagerProvider;

  public WebActivityComponent_WebModule_CustomTabsObserverFactory(
      WebActivityComponent.WebModule module, Provider<SessionManager> sessionManagerProvider) {
    this.module = module;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public CustomTabsManager get() {
    // The SessionManager is fetched first and then handed to the module. A null manager from the
    // module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.customTabsObserver(sessionManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_CustomTabsObserverFactory create(
      WebActivityComponent.WebModule module, Provider<SessionManager> sessionManagerProvider) {
    return new WebActivityComponent_WebModule_CustomTabsObserverFactory(
        module, sessionManagerProvider);
  }

  public static CustomTabsManager proxyCustomTabsObserver(
      WebActivityComponent.WebModule instance, SessionManager sessionManager) {
    return Preconditions.checkNotNull(
        instance.customTabsObserver(sessionManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
