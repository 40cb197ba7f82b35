/*
 * Supplies MediaSaver instances built from a Context taken from the stored provider on each get()
 * call; newInstance() performs the same construction for a caller that already holds a Context.
 */
package com.selvevik.data.file;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaSaver_Factory implements Factory<MediaSaver> {
  private final Provider<Context> contextProvider;

  public MediaSaver_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MediaSaver get() {
    return newInstance(contextProvider.get());
  }

  public static MediaSaver_Factory create(Provider<Context> contextProvider) {
    return new MediaSaver_Factory(contextProvider);
  }

  public static MediaSaver newInstance(Context context) {
    return new MediaSaver(context);
  }
}
