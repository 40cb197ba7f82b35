/*
 * Declares one method that injects dependencies into a given CallActionsReceiver.
 */
package com.selvevik.notification;

public interface CallActionsReceiver_GeneratedInjector {
  void injectCallActionsReceiver(CallActionsReceiver broadcastReceiver);
}
