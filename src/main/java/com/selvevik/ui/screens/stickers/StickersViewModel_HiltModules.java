/*
 * Places StickersViewModel into Dagger's multibinding maps: BindsModule adds the injected view
 * model as a ViewModel under its class key, and KeyModule adds true under the same key.
 */
package com.selvevik.ui.screens.stickers;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StickersViewModel_HiltModules {
  private StickersViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The class key here must match KeyModule's so both entries describe one view model.
     */
    @Binds
    @IntoMap
    @LazyClassKey(StickersViewModel.class)
    public abstract ViewModel binds(StickersViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(StickersViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
