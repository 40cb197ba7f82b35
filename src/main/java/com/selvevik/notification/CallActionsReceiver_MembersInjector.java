/*
 * Fills the accountManager and notificationHelper fields of an existing CallActionsReceiver from
 * held providers. injectMembers resolves each provider and delegates to a static setter for each
 * field. The setters can also be called on their own with values already in hand.
 */
package com.selvevik.notification;

import com.selvevik.data.account.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallActionsReceiver_MembersInjector implements MembersInjector<CallActionsReceiver> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  public CallActionsReceiver_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.notificationHelperProvider = notificationHelperProvider;
  }

  public static MembersInjector<CallActionsReceiver> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    return new CallActionsReceiver_MembersInjector(accountManagerProvider, notificationHelperProvider);
  }

  @Override
  public void injectMembers(CallActionsReceiver instance) {
    // The account manager is set before the notification helper, and each provider is queried only
    // at injection time, once per call.
    injectAccountManager(instance, accountManagerProvider.get());
    injectNotificationHelper(instance, notificationHelperProvider.get());
  }

  public static void injectAccountManager(CallActionsReceiver instance,
      AccountManager accountManager) {
    // These are direct field writes, so the receiver's fields cannot be private.
    instance.accountManager = accountManager;
  }

  public static void injectNotificationHelper(CallActionsReceiver instance,
      NotificationHelper notificationHelper) {
    instance.notificationHelper = notificationHelper;
  }
}
