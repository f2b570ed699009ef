// Stand-in for the Google Mobile Ads API: only the members the app calls; it reaches no network.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
