/*
 * Registers PeerProfileViewModel in two maps keyed by its class. BindsModule maps the class to the
 * injected instance typed as ViewModel, and KeyModule maps it to a constant true.
 */
package com.selvevik.ui.screens.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PeerProfileViewModel_HiltModules {
  private PeerProfileViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PeerProfileViewModel.class)
    public abstract ViewModel binds(PeerProfileViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PeerProfileViewModel.class)
    public static boolean provide() {
      // Always true; only the class key differs between such entries.
      return true;
    }
  }
}
