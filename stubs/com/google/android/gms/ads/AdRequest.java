// Stand-in for Google Mobile Ads (not served): an ad request and its error codes.
// No request ever leaves the device; every load ends with ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /**
         * Keeps nothing that was added, unlike the library's request.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
