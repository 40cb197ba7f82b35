// Stand-in for Google Nearby Connections (play-services-nearby is not served): only the members the app calls.
package com.google.android.gms.nearby.connection;

/** Handed to the callbacks only; the unavailable client never makes one. */
public abstract class ConnectionInfo {
    public abstract String getEndpointName();
}
