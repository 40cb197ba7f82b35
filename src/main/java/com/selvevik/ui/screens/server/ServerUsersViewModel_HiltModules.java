/*
 * Enters ServerUsersViewModel into two Dagger map multibindings sharing one lazy class key.
 * BindsModule supplies the view model as a ViewModel value, and KeyModule supplies a marker for
 * the key.
 */
package com.selvevik.ui.screens.server;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ServerUsersViewModel_HiltModules {
  private ServerUsersViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ServerUsersViewModel.class)
    public abstract ViewModel binds(ServerUsersViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ServerUsersViewModel.class)
    public static boolean provide() {
      // Always true, so the entry only records that the class key is registered.
      return true;
    }
  }
}
