/*
 * Enters TopicsListViewModel into Dagger's multibinding maps: BindsModule maps its class key to
 * the injected view model as a ViewModel, and KeyModule maps the same key to true.
 */
package com.selvevik.ui.screens.topics;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TopicsListViewModel_HiltModules {
  private TopicsListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The class key must match the one on KeyModule.provide so the two map entries stay paired.
     */
    @Binds
    @IntoMap
    @LazyClassKey(TopicsListViewModel.class)
    public abstract ViewModel binds(TopicsListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TopicsListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
