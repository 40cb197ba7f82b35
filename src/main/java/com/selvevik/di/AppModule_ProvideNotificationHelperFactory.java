/*
 * Adapts AppModule's provideNotificationHelper into a Dagger Factory. get() fetches a Context from
 * the held provider and routes it through the static method, which calls the module INSTANCE.
 */
package com.selvevik.di;

import android.content.Context;

import com.selvevik.notification.NotificationHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideNotificationHelperFactory implements Factory<NotificationHelper> {
  private final Provider<Context> ctxProvider;

  public AppModule_ProvideNotificationHelperFactory(Provider<Context> ctxProvider) {
    this.ctxProvider = ctxProvider;
  }

  @Override
  public NotificationHelper get() {
    return provideNotificationHelper(ctxProvider.get());
  }

  public static AppModule_ProvideNotificationHelperFactory create(
      Provider<Context> ctxProvider) {
    return new AppModule_ProvideNotificationHelperFactory(ctxProvider);
  }

  public static NotificationHelper provideNotificationHelper(Context ctx) {
    // A null from the module becomes a NullPointerException here, rather than a null
    // NotificationHelper handed to whatever is being injected.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideNotificationHelper(ctx));
  }
}
