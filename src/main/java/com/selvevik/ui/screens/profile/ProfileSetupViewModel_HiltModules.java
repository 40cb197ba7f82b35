/*
 * Contributes ProfileSetupViewModel to two class-keyed maps. BindsModule adds the injected
 * instance as a ViewModel, and KeyModule adds a true flag under the same class key.
 */
package com.selvevik.ui.screens.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ProfileSetupViewModel_HiltModules {
  private ProfileSetupViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ProfileSetupViewModel.class)
    public abstract ViewModel binds(ProfileSetupViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ProfileSetupViewModel.class)
    public static boolean provide() {
      // Constant true; entries in this map never differ by value.
      return true;
    }
  }
}
