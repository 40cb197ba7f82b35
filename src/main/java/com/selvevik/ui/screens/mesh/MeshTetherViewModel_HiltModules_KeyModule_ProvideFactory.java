/*
 * Supplies the KeyModule flag for MeshTetherViewModel as a Factory of Boolean. create() always
 * returns the single holder instance, and get() delegates to the static module method.
 */
package com.selvevik.ui.screens.mesh;

import dagger.internal.Factory;

public final class MeshTetherViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MeshTetherViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MeshTetherViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Lazily created on first access to InstanceHolder, once only, thanks to JVM class
     * initialization rules.
     */
    private static final MeshTetherViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MeshTetherViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
