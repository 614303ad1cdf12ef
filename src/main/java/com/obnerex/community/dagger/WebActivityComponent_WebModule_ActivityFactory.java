/*
 * Hands out the CommunitiesWebviewActivity held by a WebModule through the Factory interface.
 * get() and proxyActivity both ask the module on each call. If the module returns null, every
 * request throws instead of injecting null.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.activity.CommunitiesWebviewActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the activity the WebModule was built for. It has no dependencies.
 */
public final class WebActivityComponent_WebModule_ActivityFactory
    implements Factory<CommunitiesWebviewActivity> {
  private final WebActivityComponent.WebModule module;

  public WebActivityComponent_WebModule_ActivityFactory(WebActivityComponent.WebModule module) {
    this.module = module;
  }

  @Override
  public CommunitiesWebviewActivity get() {
    // checkNotNull turns a null activity into an immediate NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.activity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_ActivityFactory create(
      WebActivityComponent.WebModule module) {
    return new WebActivityComponent_WebModule_ActivityFactory(module);
  }

  /**
   * This is the same null-checked lookup for callers that hold the module rather than this
   * factory.
   */
  public static CommunitiesWebviewActivity proxyActivity(WebActivityComponent.WebModule instance) {
    return Preconditions.checkNotNull(
        instance.activity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
