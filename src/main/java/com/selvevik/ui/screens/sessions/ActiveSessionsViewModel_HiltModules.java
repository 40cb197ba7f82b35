/*
 * Registers ActiveSessionsViewModel in Dagger's multibinding maps under its class key: BindsModule
 * puts the injected view model into a map of ViewModel, and KeyModule puts a true flag into a map
 * of Boolean under the same key.
 */
package com.selvevik.ui.screens.sessions;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ActiveSessionsViewModel_HiltModules {
  private ActiveSessionsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This class key must match the one on KeyModule.provide so the two map entries line up.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ActiveSessionsViewModel.class)
    public abstract ViewModel binds(ActiveSessionsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ActiveSessionsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
