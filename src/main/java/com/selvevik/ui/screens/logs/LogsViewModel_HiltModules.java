/*
 * Registers LogsViewModel in two Dagger maps under a LazyClassKey for its class: KeyModule
 * contributes a true flag for the key, and BindsModule maps the same key to the LogsViewModel
 * instance as a ViewModel.
 */
package com.selvevik.ui.screens.logs;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LogsViewModel_HiltModules {
  private LogsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LogsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LogsViewModel.class)
    public abstract ViewModel binds(LogsViewModel vm);
  }
}
