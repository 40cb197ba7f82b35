/*
 * Declares two Dagger modules that share the AboutViewModel class as their map key. KeyModule puts
 * the constant true into a map under that key, and BindsModule puts the injected AboutViewModel,
 * typed as ViewModel, into a map under the same key.
 */
package com.selvevik.ui.screens.about;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AboutViewModel_HiltModules {
  /**
   * The outer class only groups the modules and cannot be instantiated.
   */
  private AboutViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AboutViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AboutViewModel.class)
    public abstract ViewModel binds(AboutViewModel vm);
  }
}
