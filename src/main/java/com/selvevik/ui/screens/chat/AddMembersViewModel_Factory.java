/*
 * Builds AddMembersViewModel objects for Dagger. get takes one MessengerRepository from the stored
 * provider and passes it through the static newInstance to the constructor. create wraps a
 * provider in a new factory.
 */
package com.selvevik.ui.screens.chat;

import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddMembersViewModel_Factory implements Factory<AddMembersViewModel> {
  private final Provider<MessengerRepository> repositoryProvider;

  public AddMembersViewModel_Factory(Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddMembersViewModel get() {
    // The provider is asked again on each call, so each view model gets whatever that provider
    // yields at that moment.
    return newInstance(repositoryProvider.get());
  }

  public static AddMembersViewModel_Factory create(
      Provider<MessengerRepository> repositoryProvider) {
    return new AddMembersViewModel_Factory(repositoryProvider);
  }

  public static AddMembersViewModel newInstance(MessengerRepository repository) {
    return new AddMembersViewModel(repository);
  }
}
