// Stand-in for Google Nearby Connections (play-services-nearby is not served): only the members the app calls.
package com.google.android.gms.nearby.connection;

public final class Strategy {
    public static final Strategy P2P_CLUSTER = new Strategy();

    private Strategy() {
    }
}
