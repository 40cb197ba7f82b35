/*
 * Builds AccountManager objects from five stored providers. The constructor only keeps the
 * providers. Each get() call pulls one value from every provider and passes them to the
 * AccountManager constructor through newInstance. create() is a static shortcut for the
 * constructor, and newInstance() builds an AccountManager directly from five ready values, with no
 * providers involved.
 */
package com.selvevik.data.account;

import android.content.Context;

import com.selvevik.data.network.NetworkMonitor;
import com.selvevik.data.prefs.ChatLocalPrefs;
import com.selvevik.data.prefs.UserPreferences;
import com.selvevik.notification.NotificationHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountManager_Factory implements Factory<AccountManager> {
  private final Provider<UserPreferences> prefsProvider;

  private final Provider<ChatLocalPrefs> chatLocalPrefsProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<Context> contextProvider;

  public AccountManager_Factory(
      Provider<UserPreferences> prefsProvider,
      Provider<ChatLocalPrefs> chatLocalPrefsProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<Context> contextProvider) {
    // Providers are kept rather than their values, so nothing is resolved until get() runs; a null
    // provider is accepted here and only fails with a NullPointerException inside get().
    this.prefsProvider = prefsProvider;
    this.chatLocalPrefsProvider = chatLocalPrefsProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManager get() {
    // Java evaluates these arguments left to right, so the providers are queried in the order
    // preferences, chat prefs, notification helper, network monitor, context; a new AccountManager
    // is made on every call, and whether its dependencies are shared depends on what each provider
    // returns.
    return newInstance(
        prefsProvider.get(),
        chatLocalPrefsProvider.get(),
        notificationHelperProvider.get(),
        networkMonitorProvider.get(),
        contextProvider.get());
  }

  public static AccountManager_Factory create(
      Provider<UserPreferences> prefsProvider,
      Provider<ChatLocalPrefs> chatLocalPrefsProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<Context> contextProvider) {
    return new AccountManager_Factory(
        prefsProvider,
        chatLocalPrefsProvider,
        notificationHelperProvider,
        networkMonitorProvider,
        contextProvider);
  }

  public static AccountManager newInstance(
      UserPreferences prefs,
      ChatLocalPrefs chatLocalPrefs,
      NotificationHelper notificationHelper,
      NetworkMonitor networkMonitor,
      Context context) {
    return new AccountManager(
        prefs, chatLocalPrefs, notificationHelper, networkMonitor, context);
  }
}
