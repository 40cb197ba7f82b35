/*
 * Registers AppNavigationViewModel with Hilt's view-model lookup through two Dagger modules keyed
 * by the same class.
 */
package com.selvevik.ui.navigation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AppNavigationViewModel_HiltModules {
  private AppNavigationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds the injected AppNavigationViewModel to a map of ViewModel bindings under its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AppNavigationViewModel.class)
    public abstract ViewModel binds(AppNavigationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Puts true under that same class key in a boolean map, so the class is listed without a view
     * model being built.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AppNavigationViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
