/*
 * Registers ServerLogsViewModel in two Dagger map multibindings that share one lazy class key.
 * BindsModule maps that key to the view model as a ViewModel, and KeyModule maps it to a flag.
 */
package com.selvevik.ui.screens.server;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ServerLogsViewModel_HiltModules {
  private ServerLogsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ServerLogsViewModel.class)
    public abstract ViewModel binds(ServerLogsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ServerLogsViewModel.class)
    public static boolean provide() {
      // The value is constant, so the entry only signals that the class key is registered.
      return true;
    }
  }
}
