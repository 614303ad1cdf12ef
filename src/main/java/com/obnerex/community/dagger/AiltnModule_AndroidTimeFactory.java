/*
 * Wraps AiltnModule.androidTime() as a Factory, calling the module method on each get() and
 * throwing a NullPointerException with the given message when it returns null.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.ailtn.AndroidTime;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies AndroidTime. It has no dependencies besides the module.
 */
public final class AiltnModule_AndroidTimeFactory implements Factory<AndroidTime> {
  private final AiltnModule module;

  public AiltnModule_AndroidTimeFactory(AiltnModule module) {
    this.module = module;
  }

  @Override
  public AndroidTime get() {
    return Preconditions.checkNotNull(module.androidTime(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AiltnModule_AndroidTimeFactory create(AiltnModule module) {
    return new AiltnModule_AndroidTimeFactory(module);
  }

  /**
   * Static path for a caller that holds the module itself; it runs the same call and null check
   * without a factory instance.
   */
  public static AndroidTime proxyAndroidTime(AiltnModule instance) {
    return Preconditions.checkNotNull(instance.androidTime(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
