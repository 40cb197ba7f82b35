/*
 * Exposes the KeyModule's constant true flag for AccountSwitcherViewModel as a Dagger Factory of
 * Boolean.
 */
package com.selvevik.ui.screens.chatlist;

import dagger.internal.Factory;

public final class AccountSwitcherViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * create() hands out one shared instance held in InstanceHolder, built when that class is first
   * loaded; the factory has no fields, so one copy serves every caller.
   */
  public static AccountSwitcherViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AccountSwitcherViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final AccountSwitcherViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AccountSwitcherViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
