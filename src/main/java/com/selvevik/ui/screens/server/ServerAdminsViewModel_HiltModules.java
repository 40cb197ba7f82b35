/*
 * Adds ServerAdminsViewModel to two Dagger map multibindings under the same lazy class key.
 * BindsModule supplies the view model itself as a ViewModel value, and KeyModule records that the
 * key exists.
 */
package com.selvevik.ui.screens.server;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ServerAdminsViewModel_HiltModules {
  private ServerAdminsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ServerAdminsViewModel.class)
    public abstract ViewModel binds(ServerAdminsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ServerAdminsViewModel.class)
    public static boolean provide() {
      // Always true, so only whether the class key is present in this map carries meaning.
      return true;
    }
  }
}
