/*
 * Dagger factory for KeyModule's Boolean: get() and the static provide() forward to
 * StickersViewModel_HiltModules.KeyModule.provide(), which returns true, and create() returns a
 * single shared instance.
 */
package com.selvevik.ui.screens.stickers;

import dagger.internal.Factory;

public final class StickersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static StickersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return StickersViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built on the first create() call, when this holder class is initialized, and that
   * initialization is thread-safe in the JVM.
   */
  private static final class InstanceHolder {
    private static final StickersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StickersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
