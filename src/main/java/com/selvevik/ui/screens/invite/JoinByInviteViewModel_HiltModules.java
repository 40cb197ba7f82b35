/*
 * Registers JoinByInviteViewModel in two Dagger maps keyed by its class through LazyClassKey:
 * KeyModule puts a true flag under the key, and BindsModule puts the JoinByInviteViewModel
 * instance, typed as ViewModel, under the same key.
 */
package com.selvevik.ui.screens.invite;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class JoinByInviteViewModel_HiltModules {
  private JoinByInviteViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(JoinByInviteViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(JoinByInviteViewModel.class)
    public abstract ViewModel binds(JoinByInviteViewModel vm);
  }
}
