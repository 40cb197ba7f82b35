/*
 * Builds MainAdminFlagViewModel instances for Dagger. The factory keeps a provider for
 * MessengerRepository, and each get() call takes a repository from it and passes it to
 * newInstance, which runs the view model's constructor.
 */
package com.selvevik.ui.screens.main;

import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainAdminFlagViewModel_Factory implements Factory<MainAdminFlagViewModel> {
  private final Provider<MessengerRepository> repositoryProvider;

  public MainAdminFlagViewModel_Factory(Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MainAdminFlagViewModel get() {
    // The repository is fetched when get() runs, not when the factory is built, so each new view
    // model asks the provider again.
    return newInstance(repositoryProvider.get());
  }

  public static MainAdminFlagViewModel_Factory create(
      Provider<MessengerRepository> repositoryProvider) {
    return new MainAdminFlagViewModel_Factory(repositoryProvider);
  }

  public static MainAdminFlagViewModel newInstance(MessengerRepository repository) {
    return new MainAdminFlagViewModel(repository);
  }
}
