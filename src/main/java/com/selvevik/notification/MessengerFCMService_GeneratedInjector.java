/*
 * Declares one method that injects dependencies into a given MessengerFCMService.
 */
package com.selvevik.notification;

public interface MessengerFCMService_GeneratedInjector {
  void injectMessengerFCMService(MessengerFCMService messengerFCMService);
}
