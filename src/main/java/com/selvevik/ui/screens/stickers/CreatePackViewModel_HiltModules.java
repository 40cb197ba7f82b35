/*
 * Adds CreatePackViewModel to Dagger's multibinding maps: BindsModule enters the injected view
 * model as a ViewModel under its class key, and KeyModule enters true under the same key.
 */
package com.selvevik.ui.screens.stickers;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreatePackViewModel_HiltModules {
  private CreatePackViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key must be the same class as on KeyModule.provide so both map entries line up.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CreatePackViewModel.class)
    public abstract ViewModel binds(CreatePackViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CreatePackViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
