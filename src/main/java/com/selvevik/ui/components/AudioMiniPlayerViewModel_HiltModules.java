/*
 * Registers AudioMiniPlayerViewModel with Hilt's view-model lookup through two Dagger modules
 * keyed by the same class.
 */
package com.selvevik.ui.components;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AudioMiniPlayerViewModel_HiltModules {
  private AudioMiniPlayerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds the injected AudioMiniPlayerViewModel to a map of ViewModel bindings under its class
     * key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AudioMiniPlayerViewModel.class)
    public abstract ViewModel binds(AudioMiniPlayerViewModel vm);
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
    @LazyClassKey(AudioMiniPlayerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
