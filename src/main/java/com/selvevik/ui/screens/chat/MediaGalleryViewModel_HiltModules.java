/*
 * Places MediaGalleryViewModel into two Dagger maps under its class key. KeyModule supplies the
 * constant true, and BindsModule supplies the injected MediaGalleryViewModel typed as ViewModel.
 */
package com.selvevik.ui.screens.chat;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MediaGalleryViewModel_HiltModules {
  private MediaGalleryViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MediaGalleryViewModel.class)
    public static boolean provide() {
      // Always returns true, so only the class key distinguishes this entry.
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MediaGalleryViewModel.class)
    public abstract ViewModel binds(MediaGalleryViewModel vm);
  }
}
