/*
 * Creates CreatePackViewModel objects for Dagger: the factory stores a MessengerRepository
 * provider, and get() takes a repository from it and hands it to newInstance, which calls the
 * constructor.
 */
package com.selvevik.ui.screens.stickers;

import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreatePackViewModel_Factory implements Factory<CreatePackViewModel> {
  private final Provider<MessengerRepository> repositoryProvider;

  public CreatePackViewModel_Factory(Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CreatePackViewModel get() {
    // Every call yields a new view model, and the repository is requested at call time, not when
    // the factory is built.
    return newInstance(repositoryProvider.get());
  }

  public static CreatePackViewModel_Factory create(
      Provider<MessengerRepository> repositoryProvider) {
    return new CreatePackViewModel_Factory(repositoryProvider);
  }

  public static CreatePackViewModel newInstance(MessengerRepository repository) {
    return new CreatePackViewModel(repository);
  }
}
