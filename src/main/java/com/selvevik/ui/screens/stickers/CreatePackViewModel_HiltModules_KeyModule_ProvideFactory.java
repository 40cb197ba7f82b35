/*
 * Dagger factory for KeyModule's flag: get() and the static provide() forward to
 * CreatePackViewModel_HiltModules.KeyModule.provide(), which returns true, and create() returns
 * one shared instance since nothing is stored.
 */
package com.selvevik.ui.screens.stickers;

import dagger.internal.Factory;

public final class CreatePackViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CreatePackViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CreatePackViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is created on the first create() call, when this holder class is initialized, and JVM
   * class initialization keeps that thread-safe.
   */
  private static final class InstanceHolder {
    private static final CreatePackViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreatePackViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
