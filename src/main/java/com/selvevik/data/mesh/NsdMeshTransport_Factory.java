/*
 * Supplies NsdMeshTransport instances from a Context provider; each get() reads the provider and
 * constructs a new transport, and this type is one of the three transports
 * CompositeMeshTransport_Factory requests.
 */
package com.selvevik.data.mesh;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({"unchecked","unused"})
public final class NsdMeshTransport_Factory implements Factory<NsdMeshTransport> {
  private final Provider<Context> contextProvider;

  public NsdMeshTransport_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NsdMeshTransport get() {
    return newInstance(contextProvider.get());
  }

  public static NsdMeshTransport_Factory create(Provider<Context> contextProvider) {
    return new NsdMeshTransport_Factory(contextProvider);
  }

  public static NsdMeshTransport newInstance(Context context) {
    return new NsdMeshTransport(context);
  }
}
