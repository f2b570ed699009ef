// A stand-in for the OpenVPN engine's device-state receiver. The real one pauses the tunnel on
// network loss or screen off; the stand-in routes no traffic, so it has nothing to pause.
package de.blinkt.openvpn.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LightDevStateReceiver extends BroadcastReceiver implements VpnStatus.ByteCountListener {
    /** Called with the service once before registration. */
    public void networkStateChange(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
    }
}
