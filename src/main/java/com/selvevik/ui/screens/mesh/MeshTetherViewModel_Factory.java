/*
 * Builds MeshTetherViewModel instances for Dagger from two providers, one for MeshManager and one
 * for AccountManager. get() takes one of each and hands them to newInstance, which calls the
 * constructor with the mesh manager first and the account manager second.
 */
package com.selvevik.ui.screens.mesh;

import com.selvevik.data.account.AccountManager;
import com.selvevik.data.mesh.MeshManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MeshTetherViewModel_Factory implements Factory<MeshTetherViewModel> {
  private final Provider<MeshManager> meshManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public MeshTetherViewModel_Factory(Provider<MeshManager> meshManagerProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.meshManagerProvider = meshManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public MeshTetherViewModel get() {
    // Both providers are queried on every call, mesh manager first. Whether the returned managers
    // are shared between view models depends on how those providers are bound.
    return newInstance(meshManagerProvider.get(), accountManagerProvider.get());
  }

  public static MeshTetherViewModel_Factory create(Provider<MeshManager> meshManagerProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new MeshTetherViewModel_Factory(meshManagerProvider, accountManagerProvider);
  }

  public static MeshTetherViewModel newInstance(MeshManager meshManager,
      AccountManager accountManager) {
    // Parameter order must match the MeshTetherViewModel constructor; swapping the two managers
    // would not compile, since their types differ.
    return new MeshTetherViewModel(meshManager, accountManager);
  }
}
