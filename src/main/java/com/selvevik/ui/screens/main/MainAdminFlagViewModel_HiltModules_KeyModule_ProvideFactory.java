/*
 * Wraps KeyModule.provide() as a Dagger Factory of Boolean. create() returns one shared instance,
 * and get() boxes the constant true that the module returns.
 */
package com.selvevik.ui.screens.main;

import dagger.internal.Factory;

public final class MainAdminFlagViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MainAdminFlagViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MainAdminFlagViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Holder idiom: the instance is built when create() first touches this class, and JVM class
     * initialization runs that step once even under concurrent calls.
     */
    private static final MainAdminFlagViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MainAdminFlagViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
