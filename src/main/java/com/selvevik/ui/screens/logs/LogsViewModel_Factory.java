/*
 * Builds LogsViewModel instances for Dagger. The view model takes no dependencies, so the factory
 * holds no providers and create() returns one shared instance kept in InstanceHolder.
 */
package com.selvevik.ui.screens.logs;

import dagger.internal.Factory;

public final class LogsViewModel_Factory implements Factory<LogsViewModel> {
  @Override
  public LogsViewModel get() {
    return newInstance();
  }

  public static LogsViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LogsViewModel newInstance() {
    return new LogsViewModel();
  }

  private static final class InstanceHolder {
    private static final LogsViewModel_Factory INSTANCE = new LogsViewModel_Factory();
  }
}
