/*
 * Supplies CompositeMeshTransport instances that combine a Context with three transports, Nearby,
 * NSD and BLE, each drawn from its own provider. get() resolves all four dependencies in
 * declaration order and hands them to newInstance, which passes them to the CompositeMeshTransport
 * constructor in that same order.
 */
package com.selvevik.data.mesh;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({"unchecked","unused"})
public final class CompositeMeshTransport_Factory implements Factory<CompositeMeshTransport> {
  private final Provider<Context> contextProvider;

  private final Provider<NearbyMeshTransport> nearbyProvider;

  private final Provider<NsdMeshTransport> nsdProvider;

  private final Provider<BleMeshTransport> bleProvider;

  public CompositeMeshTransport_Factory(Provider<Context> contextProvider,
      Provider<NearbyMeshTransport> nearbyProvider, Provider<NsdMeshTransport> nsdProvider,
      Provider<BleMeshTransport> bleProvider) {
    this.contextProvider = contextProvider;
    this.nearbyProvider = nearbyProvider;
    this.nsdProvider = nsdProvider;
    this.bleProvider = bleProvider;
  }

  @Override
  public CompositeMeshTransport get() {
    // When the three transport providers are NearbyMeshTransport_Factory, NsdMeshTransport_Factory
    // and BleMeshTransport_Factory, every call here builds three new transports alongside the new
    // composite.
    return newInstance(contextProvider.get(), nearbyProvider.get(), nsdProvider.get(), bleProvider.get());
  }

  public static CompositeMeshTransport_Factory create(Provider<Context> contextProvider,
      Provider<NearbyMeshTransport> nearbyProvider, Provider<NsdMeshTransport> nsdProvider,
      Provider<BleMeshTransport> bleProvider) {
    return new CompositeMeshTransport_Factory(contextProvider, nearbyProvider, nsdProvider, bleProvider);
  }

  public static CompositeMeshTransport newInstance(Context context,
      NearbyMeshTransport nearby, NsdMeshTransport nsd, BleMeshTransport ble) {
    return new CompositeMeshTransport(context, nearby, nsd, ble);
  }
}
