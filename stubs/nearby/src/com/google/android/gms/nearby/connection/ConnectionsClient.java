// Stand-in for Google Nearby Connections (play-services-nearby is not served): only the members the app calls.
package com.google.android.gms.nearby.connection;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public interface ConnectionsClient {
    Task<Void> startAdvertising(String name, String serviceId, ConnectionLifecycleCallback callback, AdvertisingOptions options);

    Task<Void> startDiscovery(String serviceId, EndpointDiscoveryCallback callback, DiscoveryOptions options);

    Task<Void> requestConnection(String name, String endpointId, ConnectionLifecycleCallback callback);

    Task<Void> acceptConnection(String endpointId, PayloadCallback callback);

    Task<Void> sendPayload(String endpointId, Payload payload);

    void stopAdvertising();

    void stopDiscovery();

    void stopAllEndpoints();

    /** The client Nearby hands out here: Google Play services are not present, so nothing is advertised or found. */
    final class Unavailable implements ConnectionsClient {
        /**
         * Nothing is attempted here: each call returns a Task already failed with
         * API_NOT_CONNECTED, whereas the real client starts the operation through Play services.
         */
        private static Task<Void> fail() {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED,
                    "Nearby Connections needs Google Play services, which this runtime lacks")));
        }

        public Task<Void> startAdvertising(String name, String serviceId, ConnectionLifecycleCallback callback, AdvertisingOptions options) {
            return fail();
        }

        public Task<Void> startDiscovery(String serviceId, EndpointDiscoveryCallback callback, DiscoveryOptions options) {
            return fail();
        }

        public Task<Void> requestConnection(String name, String endpointId, ConnectionLifecycleCallback callback) {
            return fail();
        }

        public Task<Void> acceptConnection(String endpointId, PayloadCallback callback) {
            return fail();
        }

        public Task<Void> sendPayload(String endpointId, Payload payload) {
            return fail();
        }

        /**
         * Does nothing, because nothing was ever started here.
         */
        public void stopAdvertising() {
        }

        public void stopDiscovery() {
        }

        public void stopAllEndpoints() {
        }
    }
}
