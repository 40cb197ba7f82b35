/*
 * Builds UpdateDownloader objects for Dagger from an application Context, a MessengerRepository
 * and an UpdateChecker. Each get() resolves all three providers, left to right, then calls the
 * constructor through newInstance. create is the static entry that wraps the three providers.
 */
package com.selvevik.data.update;

import android.content.Context;

import com.selvevik.data.repository.MessengerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateDownloader_Factory implements Factory<UpdateDownloader> {
  private final Provider<Context> appContextProvider;

  private final Provider<MessengerRepository> repositoryProvider;

  private final Provider<UpdateChecker> checkerProvider;

  public UpdateDownloader_Factory(Provider<Context> appContextProvider,
      Provider<MessengerRepository> repositoryProvider,
      Provider<UpdateChecker> checkerProvider) {
    this.appContextProvider = appContextProvider;
    this.repositoryProvider = repositoryProvider;
    this.checkerProvider = checkerProvider;
  }

  @Override
  public UpdateDownloader get() {
    // Every call constructs a fresh downloader. Whether the checker and repository it receives are
    // shared with other callers depends on how their providers are bound.
    return newInstance(appContextProvider.get(), repositoryProvider.get(), checkerProvider.get());
  }

  public static UpdateDownloader_Factory create(Provider<Context> appContextProvider,
      Provider<MessengerRepository> repositoryProvider,
      Provider<UpdateChecker> checkerProvider) {
    return new UpdateDownloader_Factory(appContextProvider, repositoryProvider, checkerProvider);
  }

  public static UpdateDownloader newInstance(Context appContext, MessengerRepository repository,
      UpdateChecker checker) {
    return new UpdateDownloader(appContext, repository, checker);
  }
}
