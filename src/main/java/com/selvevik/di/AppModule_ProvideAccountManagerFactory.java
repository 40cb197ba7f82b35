/*
 * Exposes AppModule's provideAccountManager to Dagger as a Factory of AccountManager. get()
 * resolves five providers (user preferences, chat prefs, notification helper, network monitor and
 * context) and passes the results to the static provideAccountManager. That method delegates to
 * the module's INSTANCE and rejects a null result. The only state kept is the five providers.
 */
package com.selvevik.di;

import android.content.Context;

import com.selvevik.data.account.AccountManager;
import com.selvevik.data.network.NetworkMonitor;
import com.selvevik.data.prefs.ChatLocalPrefs;
import com.selvevik.data.prefs.UserPreferences;
import com.selvevik.notification.NotificationHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAccountManagerFactory implements Factory<AccountManager> {
  private final Provider<UserPreferences> prefsProvider;

  private final Provider<ChatLocalPrefs> chatLocalPrefsProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<Context> ctxProvider;

  public AppModule_ProvideAccountManagerFactory(Provider<UserPreferences> prefsProvider,
      Provider<ChatLocalPrefs> chatLocalPrefsProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<Context> ctxProvider) {
    this.prefsProvider = prefsProvider;
    this.chatLocalPrefsProvider = chatLocalPrefsProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.ctxProvider = ctxProvider;
  }

  @Override
  public AccountManager get() {
    // Arguments are evaluated left to right, so prefs is resolved first and ctx last; a provider
    // that throws stops the chain before the module is called.
    return provideAccountManager(prefsProvider.get(), chatLocalPrefsProvider.get(), notificationHelperProvider.get(), networkMonitorProvider.get(), ctxProvider.get());
  }

  public static AppModule_ProvideAccountManagerFactory create(
      Provider<UserPreferences> prefsProvider, Provider<ChatLocalPrefs> chatLocalPrefsProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<Context> ctxProvider) {
    return new AppModule_ProvideAccountManagerFactory(prefsProvider, chatLocalPrefsProvider, notificationHelperProvider, networkMonitorProvider, ctxProvider);
  }

  public static AccountManager provideAccountManager(UserPreferences prefs,
      ChatLocalPrefs chatLocalPrefs, NotificationHelper notificationHelper,
      NetworkMonitor networkMonitor, Context ctx) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
    // callers of get() never receive a null AccountManager.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAccountManager(prefs, chatLocalPrefs, notificationHelper, networkMonitor, ctx));
  }
}
