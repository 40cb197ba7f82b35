/*
 * Supplies NearbySubTransport instances built on top of a NearbyMeshTransport and a Context, each
 * taken from its own provider inside get() and passed on through newInstance.
 */
package com.selvevik.data.mesh;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({"unchecked","unused"})
public final class NearbySubTransport_Factory implements Factory<NearbySubTransport> {
  private final Provider<NearbyMeshTransport> nearbyProvider;

  private final Provider<Context> contextProvider;

  public NearbySubTransport_Factory(Provider<NearbyMeshTransport> nearbyProvider,
      Provider<Context> contextProvider) {
    this.nearbyProvider = nearbyProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public NearbySubTransport get() {
    return newInstance(nearbyProvider.get(), contextProvider.get());
  }

  public static NearbySubTransport_Factory create(Provider<NearbyMeshTransport> nearbyProvider,
      Provider<Context> contextProvider) {
    return new NearbySubTransport_Factory(nearbyProvider, contextProvider);
  }

  // Unlike the other mesh factories, the Context comes second here, matching the
  // NearbySubTransport constructor, so callers of newInstance or create must pass the Nearby
  // transport first.
  public static NearbySubTransport newInstance(NearbyMeshTransport nearby, Context context) {
    return new NearbySubTransport(nearby, context);
  }
}
