/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads 19.x API, not served in that version).
 * An ad service is not rebuilt here: this package only lets the app's own ad code run. It "loads"
 * and "shows" test ads on this device with no network, so the callbacks the app relies on fire.
 */
package com.google.android.gms.ads;

/** Stand-in: an ad request carries nothing but the test devices it names. */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
