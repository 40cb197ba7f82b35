/*
 * Registers EmojiPanelViewModel with Hilt's view-model lookup through two Dagger modules keyed by
 * the same class.
 */
package com.selvevik.ui.components;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EmojiPanelViewModel_HiltModules {
  private EmojiPanelViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds the injected EmojiPanelViewModel to a map of ViewModel bindings under its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(EmojiPanelViewModel.class)
    public abstract ViewModel binds(EmojiPanelViewModel vm);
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
    @LazyClassKey(EmojiPanelViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
