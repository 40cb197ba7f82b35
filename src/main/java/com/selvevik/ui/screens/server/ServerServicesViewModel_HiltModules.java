/*
 * Places ServerServicesViewModel into two Dagger map multibindings keyed by the same lazy class
 * key. BindsModule contributes the view model as a ViewModel entry, and KeyModule contributes a
 * marker entry for the key.
 */
package com.selvevik.ui.screens.server;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ServerServicesViewModel_HiltModules {
  private ServerServicesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ServerServicesViewModel.class)
    public abstract ViewModel binds(ServerServicesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ServerServicesViewModel.class)
    public static boolean provide() {
      // Fixed at true, so this entry conveys only that the class key has been registered.
      return true;
    }
  }
}
