// Stand-in for the Google Mobile Ads API: only the members the app calls; it reaches no network.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
