/*
 * Builds UxCheckManager instances by passing an AiltnJsInterface, a WebkitManager and a
 * BuildManager, each taken from its own provider, to
 * WebActivityComponent.WebModule.uxCheckManager. All three are stored at construction and resolved
 * only inside get(). The static proxy takes the three values directly. Both paths throw a
 * NullPointerException when the module returns null.
 */
package com.obnerex.community.dagger;

import com.meltafen.facades.build.BuildManager;
import com.obnerex.community.ailtn.AiltnJsInterface;
import com.obnerex.community.errorcheck.UxCheckManager;
import com.obnerex.community.webview.WebkitManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebActivityComponent_WebModule_UxCheckManagerFactory
    implements Factory<UxCheckManager> {
  private final WebActivityComponent.WebModule module;

  private final Provider<AiltnJsInterface> ailtnJsInterfaceProvider;

  private final Provider<WebkitManager> webkitManagerProvider;

  private final Provider<BuildManager> buildManagerProvider;

  public WebActivityComponent_WebModule_UxCheckManagerFactory(
      WebActivityComponent.WebModule module,
      Provider<AiltnJsInterface> ailtnJsInterfaceProvider,
      Provider<WebkitManager> webkitManagerProvider,
      Provider<BuildManager> buildManagerProvider) {
    this.module = module;
    this.ailtnJsInterfaceProvider = ailtnJsInterfaceProvider;
    this.webkitManagerProvider = webkitManagerProvider;
    this.buildManagerProvider = buildManagerProvider;
  }

  /**
   * Resolves the AiltnJsInterface, then the WebkitManager, then the BuildManager, in argument
   * order, and passes them to the module. A null result is turned into a NullPointerException with
   * the message below. Because the factory caches nothing, every call runs the module method
   * again.
   */
  @Override
  public UxCheckManager get() {
    return Preconditions.checkNotNull(
        module.uxCheckManager(
            ailtnJsInterfaceProvider.get(), webkitManagerProvider.get(), buildManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_UxCheckManagerFactory create(
      WebActivityComponent.WebModule module,
      Provider<AiltnJsInterface> ailtnJsInterfaceProvider,
      Provider<WebkitManager> webkitManagerProvider,
      Provider<BuildManager> buildManagerProvider) {
    return new WebActivityComponent_WebModule_UxCheckManagerFactory(
        module, ailtnJsInterfaceProvider, webkitManagerProvider, buildManagerProvider);
  }

  /**
   * Bypasses the providers for callers that already hold all three dependencies, enforcing the
   * same rule that the module method must not return null.
   */
  public static UxCheckManager proxyUxCheckManager(
      WebActivityComponent.WebModule instance,
      AiltnJsInterface ailtnJsInterface,
      WebkitManager webkitManager,
      BuildManager buildManager) {
    return Preconditions.checkNotNull(
        instance.uxCheckManager(ailtnJsInterface, webkitManager, buildManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
