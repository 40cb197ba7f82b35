/*
 * Adds AddMembersViewModel to two Dagger maps keyed by its class. KeyModule stores the constant
 * true there, and BindsModule stores the injected AddMembersViewModel as a ViewModel under the
 * same key.
 */
package com.selvevik.ui.screens.chat;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AddMembersViewModel_HiltModules {
  private AddMembersViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AddMembersViewModel.class)
    public static boolean provide() {
      // The value is constant, so only the key carries information.
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AddMembersViewModel.class)
    public abstract ViewModel binds(AddMembersViewModel vm);
  }
}
