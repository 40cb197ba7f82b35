/*
 * Sets the four dependency fields of a MessengerApp object from providers. injectMembers calls
 * get() on each provider at the moment of injection and writes the result straight into the
 * matching field, so those fields stay unset until it runs and must be visible within this
 * package.
 */
package com.selvevik;

import com.selvevik.data.account.AccountManager;
import com.selvevik.data.debuglog.DebugLogForwarder;
import com.selvevik.data.prefs.UserPreferences;
import com.selvevik.notification.NotificationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessengerApp_MembersInjector implements MembersInjector<MessengerApp> {
  /**
   * Providers are kept unresolved; nothing is fetched until injectMembers runs.
   */
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<UserPreferences> prefsProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  private final Provider<DebugLogForwarder> debugLogForwarderProvider;

  public MessengerApp_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<UserPreferences> prefsProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<DebugLogForwarder> debugLogForwarderProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.prefsProvider = prefsProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.debugLogForwarderProvider = debugLogForwarderProvider;
  }

  /**
   * Same result as calling the constructor with the four providers in the same order.
   */
  public static MembersInjector<MessengerApp> create(
      Provider<AccountManager> accountManagerProvider, Provider<UserPreferences> prefsProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<DebugLogForwarder> debugLogForwarderProvider) {
    return new MessengerApp_MembersInjector(accountManagerProvider, prefsProvider, notificationHelperProvider, debugLogForwarderProvider);
  }

  /**
   * Order is fixed: account manager, preferences, notification helper, then log forwarder; if one
   * get() throws, the fields after it stay unset.
   */
  @Override
  public void injectMembers(MessengerApp instance) {
    injectAccountManager(instance, accountManagerProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectNotificationHelper(instance, notificationHelperProvider.get());
    injectDebugLogForwarder(instance, debugLogForwarderProvider.get());
  }

  /**
   * Each static setter writes one field with no provider involved, so a single dependency can be
   * set on its own.
   */
  public static void injectAccountManager(MessengerApp instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectPrefs(MessengerApp instance, UserPreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectNotificationHelper(MessengerApp instance,
      NotificationHelper notificationHelper) {
    instance.notificationHelper = notificationHelper;
  }

  public static void injectDebugLogForwarder(MessengerApp instance,
      DebugLogForwarder debugLogForwarder) {
    instance.debugLogForwarder = debugLogForwarder;
  }
}
