/*
 * Registers AccountSwitcherViewModel in two Dagger maps, both keyed by its class through
 * LazyClassKey. KeyModule puts a constant true flag under that key, and BindsModule maps the same
 * key to the view model instance typed as ViewModel.
 */
package com.selvevik.ui.screens.chatlist;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AccountSwitcherViewModel_HiltModules {
  private AccountSwitcherViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AccountSwitcherViewModel.class)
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
    @LazyClassKey(AccountSwitcherViewModel.class)
    public abstract ViewModel binds(AccountSwitcherViewModel vm);
  }
}
