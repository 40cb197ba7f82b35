/*
 * Registers GroupInfoViewModel in two Dagger map multibindings keyed by its class. KeyModule maps
 * the key to true, and BindsModule maps it to the injected GroupInfoViewModel as a ViewModel.
 */
package com.selvevik.ui.screens.chat;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GroupInfoViewModel_HiltModules {
  private GroupInfoViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GroupInfoViewModel.class)
    public static boolean provide() {
      // A constant value, so the entry signals only that the key is present.
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(GroupInfoViewModel.class)
    public abstract ViewModel binds(GroupInfoViewModel vm);
  }
}
