/*
 * Exposes WebModule.injectedJsPath() as a Factory of File. get() and the static proxy each call
 * the module and reject null. The returned File is only a path value, so nothing here reads or
 * checks the file system.
 */
package com.obnerex.community.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

/**
 * Supplies the relative path of the injected bridge script. Nothing is opened here.
 */
public final class WebActivityComponent_WebModule_InjectedJsPathFactory implements Factory<File> {
  private final WebActivityComponent.WebModule module;

  public WebActivityComponent_WebModule_InjectedJsPathFactory(
      WebActivityComponent.WebModule module) {
    this.module = module;
  }

  @Override
  public File get() {
    // A null path throws a NullPointerException with this message instead of being injected.
    return Preconditions.checkNotNull(
        module.injectedJsPath(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WebActivityComponent_WebModule_InjectedJsPathFactory create(
      WebActivityComponent.WebModule module) {
    return new WebActivityComponent_WebModule_InjectedJsPathFactory(module);
  }

  public static File proxyInjectedJsPath(WebActivityComponent.WebModule instance) {
    return Preconditions.checkNotNull(
        instance.injectedJsPath(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
