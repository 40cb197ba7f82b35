// Stand-in for Google Nearby Connections (play-services-nearby is not served): only the members the app calls.
package com.google.android.gms.nearby.connection;

public final class AdvertisingOptions {
    public static final class Builder {
        /**
         * The strategy is dropped here, while real options keep it.
         */
        public Builder setStrategy(Strategy strategy) {
            return this;
        }

        public AdvertisingOptions build() {
            return new AdvertisingOptions();
        }
    }
}
