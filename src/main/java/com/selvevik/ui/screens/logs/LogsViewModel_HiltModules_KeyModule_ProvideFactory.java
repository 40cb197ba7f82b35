/*
 * Wraps LogsViewModel's KeyModule flag, always true, as a Dagger Factory of Boolean.
 */
package com.selvevik.ui.screens.logs;

import dagger.internal.Factory;

public final class LogsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Only one instance exists, created when InstanceHolder is first loaded through create(); each
   * get() returns the same true value, boxed.
   */
  public static LogsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LogsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final LogsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LogsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
