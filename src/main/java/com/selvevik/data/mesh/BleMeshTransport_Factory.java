/*
 * Supplies BleMeshTransport instances from a single Context provider, creating a new transport on
 * every get(); the suppressed warnings only silence unchecked and unused notices in the source and
 * have no effect at run time.
 */
package com.selvevik.data.mesh;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({"unchecked","unused"})
public final class BleMeshTransport_Factory implements Factory<BleMeshTransport> {
  private final Provider<Context> contextProvider;

  public BleMeshTransport_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BleMeshTransport get() {
    return newInstance(contextProvider.get());
  }

  public static BleMeshTransport_Factory create(Provider<Context> contextProvider) {
    return new BleMeshTransport_Factory(contextProvider);
  }

  public static BleMeshTransport newInstance(Context context) {
    return new BleMeshTransport(context);
  }
}
