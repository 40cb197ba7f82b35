package com.selvevik.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of the @AndroidEntryPoint CallActionsReceiver, as Hilt's Gradle plugin generates it
 * (no annotation processing runs here). onReceive injects the fields once from the application's
 * component; without the plugin's bytecode rewrite the subclass calls super.onReceive itself.
 */
public abstract class Hilt_CallActionsReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((CallActionsReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectCallActionsReceiver(UnsafeCasts.<CallActionsReceiver>unsafeCast(this));
          injected = true;
        }
      }
    }
  }
}
