/*
 * Registers NewChatViewModel under its class in two Dagger maps. The BindsModule entry maps the
 * class to the injected view model typed as ViewModel, and the KeyModule entry maps it to true.
 */
package com.selvevik.ui.screens.newchat;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NewChatViewModel_HiltModules {
  private NewChatViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NewChatViewModel.class)
    public abstract ViewModel binds(NewChatViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NewChatViewModel.class)
    public static boolean provide() {
      // Always true, so only the presence of the class key distinguishes this entry.
      return true;
    }
  }
}
