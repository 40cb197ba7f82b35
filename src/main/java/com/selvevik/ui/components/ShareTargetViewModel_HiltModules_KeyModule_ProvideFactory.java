/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean, backed by one shared instance.
 */
package com.selvevik.ui.components;

import dagger.internal.Factory;

public final class ShareTargetViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive true from provide to fit the Factory<Boolean> contract.
    return provide();
  }

  public static ShareTargetViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ShareTargetViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized only when create first reads INSTANCE, so the shared factory
   * is built lazily.
   */
  private static final class InstanceHolder {
    private static final ShareTargetViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShareTargetViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
