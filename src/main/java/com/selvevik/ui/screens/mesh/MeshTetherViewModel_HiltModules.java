/*
 * Adds MeshTetherViewModel to two class-keyed maps. BindsModule maps the class to the injected
 * instance as a ViewModel, and KeyModule maps the same class to true.
 */
package com.selvevik.ui.screens.mesh;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MeshTetherViewModel_HiltModules {
  private MeshTetherViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MeshTetherViewModel.class)
    public abstract ViewModel binds(MeshTetherViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MeshTetherViewModel.class)
    public static boolean provide() {
      // Constant true; the map entry's key carries the class, and the value never varies.
      return true;
    }
  }
}
