/*
 * Supplies JoinByInviteViewModel's KeyModule flag, always true, as a Dagger Factory of Boolean.
 */
package com.selvevik.ui.screens.invite;

import dagger.internal.Factory;

public final class JoinByInviteViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * create() returns the one instance in InstanceHolder, built when that class is first loaded;
   * the factory has no fields, so one copy serves every caller.
   */
  public static JoinByInviteViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return JoinByInviteViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final JoinByInviteViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new JoinByInviteViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
