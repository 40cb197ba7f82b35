/*
 * Builds JoinByInviteViewModel instances for Dagger from a messenger repository provider and a
 * SavedStateHandle provider. create() only stores the providers; get() resolves both on each call
 * and passes them to newInstance(), the one place the constructor is invoked.
 */
package com.selvevik.ui.screens.invite;

import androidx.lifecycle.SavedStateHandle;

import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JoinByInviteViewModel_Factory implements Factory<JoinByInviteViewModel> {
  private final Provider<MessengerRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateProvider;

  public JoinByInviteViewModel_Factory(Provider<MessengerRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateProvider = savedStateProvider;
  }

  /**
   * A SavedStateHandle is requested anew on every get(), so each view model receives whatever
   * handle the provider yields for that request.
   */
  @Override
  public JoinByInviteViewModel get() {
    return newInstance(repositoryProvider.get(), savedStateProvider.get());
  }

  public static JoinByInviteViewModel_Factory create(
      Provider<MessengerRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    return new JoinByInviteViewModel_Factory(repositoryProvider, savedStateProvider);
  }

  public static JoinByInviteViewModel newInstance(MessengerRepository repository,
      SavedStateHandle savedStateHandle) {
    return new JoinByInviteViewModel(repository, savedStateHandle);
  }
}
