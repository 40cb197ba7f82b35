/*
 * Supplies MeshManager instances wired to a Context, a CompositeMeshTransport and a
 * DeviceKeystoreImpl, resolving each from its provider when get() runs and passing them to the
 * MeshManager constructor through newInstance. The transport provider sits atop a chain, since the
 * composite in turn needs Nearby, NSD and BLE transports.
 */
package com.selvevik.data.mesh;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({"unchecked","unused"})
public final class MeshManager_Factory implements Factory<MeshManager> {
  private final Provider<Context> contextProvider;

  private final Provider<CompositeMeshTransport> transportProvider;

  private final Provider<DeviceKeystoreImpl> keystoreProvider;

  public MeshManager_Factory(Provider<Context> contextProvider,
      Provider<CompositeMeshTransport> transportProvider,
      Provider<DeviceKeystoreImpl> keystoreProvider) {
    this.contextProvider = contextProvider;
    this.transportProvider = transportProvider;
    this.keystoreProvider = keystoreProvider;
  }

  @Override
  public MeshManager get() {
    // Providers are queried in the order context, transport, keystore; an exception from any one
    // propagates before the MeshManager is constructed.
    return newInstance(contextProvider.get(), transportProvider.get(), keystoreProvider.get());
  }

  public static MeshManager_Factory create(Provider<Context> contextProvider,
      Provider<CompositeMeshTransport> transportProvider,
      Provider<DeviceKeystoreImpl> keystoreProvider) {
    return new MeshManager_Factory(contextProvider, transportProvider, keystoreProvider);
  }

  public static MeshManager newInstance(Context context, CompositeMeshTransport transport,
      DeviceKeystoreImpl keystore) {
    return new MeshManager(context, transport, keystore);
  }
}
