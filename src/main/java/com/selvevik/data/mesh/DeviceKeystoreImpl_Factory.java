/*
 * Supplies DeviceKeystoreImpl instances from a Context provider; the provider is stored at
 * construction and read only inside get(), so each call builds a separate keystore object around
 * whatever Context the provider returns at that moment.
 */
package com.selvevik.data.mesh;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({"unchecked","unused"})
public final class DeviceKeystoreImpl_Factory implements Factory<DeviceKeystoreImpl> {
  private final Provider<Context> contextProvider;

  public DeviceKeystoreImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceKeystoreImpl get() {
    return newInstance(contextProvider.get());
  }

  public static DeviceKeystoreImpl_Factory create(Provider<Context> contextProvider) {
    return new DeviceKeystoreImpl_Factory(contextProvider);
  }

  public static DeviceKeystoreImpl newInstance(Context context) {
    return new DeviceKeystoreImpl(context);
  }
}
