/*
 * Declares a single method that receives a MessengerApp to inject.
 */
package com.selvevik;

public interface MessengerApp_GeneratedInjector {
  void injectMessengerApp(MessengerApp messengerApp);
}
