/*
 * Supplies NearbyMeshTransport instances from a Context provider, building a new transport on each
 * get(); CompositeMeshTransport_Factory and NearbySubTransport_Factory both take this type as a
 * dependency.
 */
package com.selvevik.data.mesh;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({"unchecked","unused"})
public final class NearbyMeshTransport_Factory implements Factory<NearbyMeshTransport> {
  private final Provider<Context> contextProvider;

  public NearbyMeshTransport_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NearbyMeshTransport get() {
    return newInstance(contextProvider.get());
  }

  public static NearbyMeshTransport_Factory create(Provider<Context> contextProvider) {
    return new NearbyMeshTransport_Factory(contextProvider);
  }

  public static NearbyMeshTransport newInstance(Context context) {
    return new NearbyMeshTransport(context);
  }
}
