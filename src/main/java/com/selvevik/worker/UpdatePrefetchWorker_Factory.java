/*
 * Builds UpdatePrefetchWorker instances from the run-time Context and WorkerParameters plus a
 * UserPreferences and an UpdateDownloader taken from injected providers. get fetches both on every
 * call and hands them to newInstance, which only calls the constructor, so the argument order
 * there must match the constructor's parameter order.
 */
package com.selvevik.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.selvevik.data.prefs.UserPreferences;
import com.selvevik.data.update.UpdateDownloader;

import javax.inject.Provider;

public final class UpdatePrefetchWorker_Factory {
  private final Provider<UserPreferences> prefsProvider;

  private final Provider<UpdateDownloader> downloaderProvider;

  public UpdatePrefetchWorker_Factory(Provider<UserPreferences> prefsProvider,
      Provider<UpdateDownloader> downloaderProvider) {
    this.prefsProvider = prefsProvider;
    this.downloaderProvider = downloaderProvider;
  }

  public UpdatePrefetchWorker get(Context context, WorkerParameters params) {
    // Each call asks the providers again, so whether workers share the downloader or the
    // preferences depends on how those providers are scoped.
    return newInstance(context, params, prefsProvider.get(), downloaderProvider.get());
  }

  public static UpdatePrefetchWorker_Factory create(Provider<UserPreferences> prefsProvider,
      Provider<UpdateDownloader> downloaderProvider) {
    return new UpdatePrefetchWorker_Factory(prefsProvider, downloaderProvider);
  }

  public static UpdatePrefetchWorker newInstance(Context context, WorkerParameters params,
      UserPreferences prefs, UpdateDownloader downloader) {
    return new UpdatePrefetchWorker(context, params, prefs, downloader);
  }
}
