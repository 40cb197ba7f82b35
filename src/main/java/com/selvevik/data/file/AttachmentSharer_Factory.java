/*
 * Supplies AttachmentSharer instances that need only a Context: get() pulls the Context from the
 * stored provider and builds a new sharer each time, while create() and newInstance() offer the
 * same steps as static calls.
 */
package com.selvevik.data.file;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AttachmentSharer_Factory implements Factory<AttachmentSharer> {
  private final Provider<Context> contextProvider;

  public AttachmentSharer_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AttachmentSharer get() {
    return newInstance(contextProvider.get());
  }

  public static AttachmentSharer_Factory create(Provider<Context> contextProvider) {
    return new AttachmentSharer_Factory(contextProvider);
  }

  public static AttachmentSharer newInstance(Context context) {
    return new AttachmentSharer(context);
  }
}
