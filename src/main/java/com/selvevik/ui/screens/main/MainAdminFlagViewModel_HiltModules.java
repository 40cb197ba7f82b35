/*
 * Registers MainAdminFlagViewModel in two maps keyed by its class. BindsModule puts the injected
 * view model into a map of ViewModel, and KeyModule puts a true flag under the same key.
 */
package com.selvevik.ui.screens.main;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MainAdminFlagViewModel_HiltModules {
  private MainAdminFlagViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MainAdminFlagViewModel.class)
    public abstract ViewModel binds(MainAdminFlagViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MainAdminFlagViewModel.class)
    public static boolean provide() {
      // The value is always true, so entries in this map differ only by key, never by value.
      return true;
    }
  }
}
