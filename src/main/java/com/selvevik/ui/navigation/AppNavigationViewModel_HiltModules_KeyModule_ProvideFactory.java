/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean, backed by one shared instance.
 */
package com.selvevik.ui.navigation;

import dagger.internal.Factory;

public final class AppNavigationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive true from provide to fit the Factory<Boolean> contract.
    return provide();
  }

  public static AppNavigationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppNavigationViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized only when create first reads INSTANCE, so the shared factory
   * is built lazily.
   */
  private static final class InstanceHolder {
    private static final AppNavigationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppNavigationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
