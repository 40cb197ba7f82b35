/*
 * Creates GroupInfoViewModel objects for Dagger. get fetches a MessengerRepository and a
 * SavedStateHandle from the two stored providers and hands them, in that order, to the static
 * newInstance, which calls the constructor. create builds a factory from the two providers.
 */
package com.selvevik.ui.screens.chat;

import androidx.lifecycle.SavedStateHandle;

import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupInfoViewModel_Factory implements Factory<GroupInfoViewModel> {
  private final Provider<MessengerRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateProvider;

  public GroupInfoViewModel_Factory(Provider<MessengerRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateProvider = savedStateProvider;
  }

  @Override
  public GroupInfoViewModel get() {
    // The repository provider is asked before the saved-state provider. If the first throws, the
    // second is never queried.
    return newInstance(repositoryProvider.get(), savedStateProvider.get());
  }

  public static GroupInfoViewModel_Factory create(
      Provider<MessengerRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    return new GroupInfoViewModel_Factory(repositoryProvider, savedStateProvider);
  }

  /**
   * Usable directly when both dependencies are already in hand, without any provider.
   */
  public static GroupInfoViewModel newInstance(MessengerRepository repository,
      SavedStateHandle savedState) {
    return new GroupInfoViewModel(repository, savedState);
  }
}
