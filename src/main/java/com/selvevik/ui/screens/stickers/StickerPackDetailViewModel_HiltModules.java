/*
 * Registers StickerPackDetailViewModel in Dagger's multibinding maps: BindsModule maps its class
 * key to the injected instance as a ViewModel, and KeyModule maps the same class key to true.
 */
package com.selvevik.ui.screens.stickers;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StickerPackDetailViewModel_HiltModules {
  private StickerPackDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This class key must equal the one on KeyModule.provide, or the two map entries would not
     * refer to the same view model.
     */
    @Binds
    @IntoMap
    @LazyClassKey(StickerPackDetailViewModel.class)
    public abstract ViewModel binds(StickerPackDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(StickerPackDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
