/*
 * Fills the downloader field of an UpdateDownloadService with an UpdateDownloader, as a Dagger
 * MembersInjector. Only the provider is stored, so nothing is resolved until injectMembers runs.
 * Each call fetches one downloader from the provider and passes it to the static injectDownloader,
 * which does the assignment.
 */
package com.selvevik.service;

import com.selvevik.data.update.UpdateDownloader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateDownloadService_MembersInjector implements MembersInjector<UpdateDownloadService> {
  private final Provider<UpdateDownloader> downloaderProvider;

  public UpdateDownloadService_MembersInjector(Provider<UpdateDownloader> downloaderProvider) {
    this.downloaderProvider = downloaderProvider;
  }

  public static MembersInjector<UpdateDownloadService> create(
      Provider<UpdateDownloader> downloaderProvider) {
    return new UpdateDownloadService_MembersInjector(downloaderProvider);
  }

  @Override
  public void injectMembers(UpdateDownloadService instance) {
    // The downloader is fetched at injection time, not at construction, so the provider's own
    // scoping decides whether services share one instance.
    injectDownloader(instance, downloaderProvider.get());
  }

  public static void injectDownloader(UpdateDownloadService instance,
      UpdateDownloader downloader) {
    // This plain field write from another class needs downloader to stay non-private in
    // UpdateDownloadService.
    instance.downloader = downloader;
  }
}
