/*
 * Wraps AppModule's provideUserPreferences as a Dagger Factory. On each get() it takes a Context
 * from the provider and passes it to the module INSTANCE through the static method.
 */
package com.selvevik.di;

import android.content.Context;

import com.selvevik.data.prefs.UserPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideUserPreferencesFactory implements Factory<UserPreferences> {
  private final Provider<Context> ctxProvider;

  public AppModule_ProvideUserPreferencesFactory(Provider<Context> ctxProvider) {
    this.ctxProvider = ctxProvider;
  }

  @Override
  public UserPreferences get() {
    return provideUserPreferences(ctxProvider.get());
  }

  public static AppModule_ProvideUserPreferencesFactory create(Provider<Context> ctxProvider) {
    return new AppModule_ProvideUserPreferencesFactory(ctxProvider);
  }

  public static UserPreferences provideUserPreferences(Context ctx) {
    // Throws a NullPointerException if the module yields null, which keeps injected
    // UserPreferences non-null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideUserPreferences(ctx));
  }
}
