/*
 * Adds ServerStatsViewModel to two Dagger map multibindings under one lazy class key. BindsModule
 * binds the view model as a ViewModel value, and KeyModule marks that the key is present.
 */
package com.selvevik.ui.screens.server;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ServerStatsViewModel_HiltModules {
  private ServerStatsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ServerStatsViewModel.class)
    public abstract ViewModel binds(ServerStatsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ServerStatsViewModel.class)
    public static boolean provide() {
      // Constant true, so only the key's presence in the map is meaningful.
      return true;
    }
  }
}
