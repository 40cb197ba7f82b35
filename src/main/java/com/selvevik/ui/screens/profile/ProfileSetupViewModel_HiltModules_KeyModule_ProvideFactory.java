/*
 * Exposes the ProfileSetupViewModel key flag as a Dagger Factory of Boolean. create() returns a
 * single shared instance, and get() boxes the constant true from the module.
 */
package com.selvevik.ui.screens.profile;

import dagger.internal.Factory;

public final class ProfileSetupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ProfileSetupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ProfileSetupViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Holder idiom: lazily built when create() first runs, and created only once even with
     * concurrent callers.
     */
    private static final ProfileSetupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProfileSetupViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
