/*
 * Populates three fields of an existing MessengerFCMService (notificationHelper, prefs and
 * accountManager) from held providers. injectMembers resolves each provider in turn and hands the
 * value to a matching static setter, which writes the field directly. The setters may also be used
 * on their own with values already in hand.
 */
package com.selvevik.notification;

import com.selvevik.data.account.AccountManager;
import com.selvevik.data.prefs.UserPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessengerFCMService_MembersInjector implements MembersInjector<MessengerFCMService> {
  private final Provider<NotificationHelper> notificationHelperProvider;

  private final Provider<UserPreferences> prefsProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public MessengerFCMService_MembersInjector(
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<UserPreferences> prefsProvider, Provider<AccountManager> accountManagerProvider) {
    this.notificationHelperProvider = notificationHelperProvider;
    this.prefsProvider = prefsProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<MessengerFCMService> create(
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<UserPreferences> prefsProvider, Provider<AccountManager> accountManagerProvider) {
    return new MessengerFCMService_MembersInjector(notificationHelperProvider, prefsProvider, accountManagerProvider);
  }

  @Override
  public void injectMembers(MessengerFCMService instance) {
    // Fields are set in this order: notification helper, then prefs, then account manager. If a
    // provider throws, the fields set before it stay set and the later ones keep their previous
    // values.
    injectNotificationHelper(instance, notificationHelperProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectNotificationHelper(MessengerFCMService instance,
      NotificationHelper notificationHelper) {
    // This is a plain assignment, so the service's fields must be at least package-visible for
    // this write to compile.
    instance.notificationHelper = notificationHelper;
  }

  public static void injectPrefs(MessengerFCMService instance, UserPreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectAccountManager(MessengerFCMService instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
