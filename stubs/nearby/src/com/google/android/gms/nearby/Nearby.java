// Stand-in for Google Nearby Connections (play-services-nearby is not served): only the members the app calls.
package com.google.android.gms.nearby;

import android.content.Context;
import com.google.android.gms.nearby.connection.ConnectionsClient;

public final class Nearby {
    private Nearby() {
    }

    /** Without Google Play services on this JVM, every call of the client fails with API_NOT_CONNECTED. */
    public static ConnectionsClient getConnectionsClient(Context context) {
        // The real Nearby returns a working client; this one never does.
        return new ConnectionsClient.Unavailable();
    }
}
