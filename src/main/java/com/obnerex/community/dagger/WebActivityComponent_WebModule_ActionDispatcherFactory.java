/*
 * Wraps WebModule.actionDispatcher() as a Factory of ActionDispatcher. The factory keeps only the
 * module and calls it on every get(). Whether callers share one dispatcher therefore depends on
 * what the module method returns, not on this class.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.bridge.ActionDispatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies ActionDispatcher. It has no dependencies besides the module.
 */
public final class WebActivityComponent_WebModule_ActionDispatcherFactory
    implements Factory<ActionDispatcher> {
  private final WebActivityComponent.WebModule module;

  public WebActivityComponent_WebModule_ActionDispatcherFactory(
      WebActivityComponent.WebModule module) {
    this.module = module;
  }

  @Override
  public ActionDispatcher get() {
    // A null dispatcher from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.actionDispatcher(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_ActionDispatcherFactory create(
      WebActivityComponent.WebModule module) {
    return new WebActivityComponent_WebModule_ActionDispatcherFactory(module);
  }

  /**
   * This static path serves callers that hold the module directly, and it applies the same null
   * check.
   */
  public static ActionDispatcher proxyActionDispatcher(WebActivityComponent.WebModule instance) {
    return Preconditions.checkNotNull(
        instance.actionDispatcher(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
