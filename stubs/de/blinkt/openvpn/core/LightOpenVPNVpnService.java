// A stand-in for the OpenVPN engine's VPN service. It opens no socket and routes no packet: started
// with a profile it reports CONNECTED through VpnStatus, then each second while up it sends
// "lightning_connect_time_broadcast" and reports the byte counts (zero: nothing passes through).
// stopVPN or stopVpnService() report NOPROCESS.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Objects;

import app.net.ConnectionTask;
import app.tracking.ConnectionNotificationKt;
import app.tracking.VpnState;
import de.blinkt.openvpn.VpnProfile;

public class LightOpenVPNVpnService extends VpnService {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    /** True while a tunnel is up. */
    public static boolean tunnelUp;
    private static LightOpenVPNVpnService running;
    /** The registered device-state receiver. */
    public LightDevStateReceiver deviceStateReceiver;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            sendBroadcast(new Intent("lightning_connect_time_broadcast"));
            VpnStatus.updateByteCount(0, 0);
            handler.postDelayed(this, 1000);
        }
    };
    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            return stopTunnel();
        }
    };

    public static void stopVpnService() {
        if (running != null) running.stopTunnel();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return START_SERVICE.equals(intent.getAction()) ? binder : super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // the bind action starts nothing (a host may pass bind intents here too)
        if (intent != null && START_SERVICE.equals(intent.getAction())) return START_NOT_STICKY;
        startForeground(670571, ConnectionNotificationKt.createConnectionNotification(this, Objects.toString(VpnState.INSTANCE.getTunnelName(), "NULL")));
        VpnProfile profile = intent == null ? null : ProfileManager.get(this, intent.getStringExtra(VpnProfile.EXTRA_PROFILE_NAME));
        if (profile == null || profile.lightConnections.length == 0) {
            stopTunnel();
            return START_NOT_STICKY;
        }
        handler.removeCallbacks(tick);
        new ConnectionTask(this, deviceStateReceiver, new LightDevStateReceiver()).run();
        tunnelUp = true;
        ProfileManager.setConnectedVpnProfile(this, profile);
        // Only the first remote is ever reported; the engine tries the profile's connections in
        // turn when one fails.
        Connection connection = profile.lightConnections[0];
        VpnStatus.updateState("CONNECTED", "SUCCESS," + connection.lightingServerName + "," + connection.lightServerPort
                + (connection.lightUseUdp ? ",udp" : ",tcp"), 0, ConnectionStatus.LEVEL_CONNECTED, null);
        handler.postDelayed(tick, 1000);
        // Never restarted by the system after being killed, unlike the engine's service, which
        // asks for START_STICKY.
        return START_NOT_STICKY;
    }

    /** Unregisters the device-state receiver. */
    public void unregisterDeviceStateReceiver(LightDevStateReceiver receiver) {
        VpnStatus.removeByteCountListener(receiver);
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    private boolean stopTunnel() {
        boolean wasUp = tunnelUp;
        handler.removeCallbacks(tick);
        if (deviceStateReceiver != null) unregisterDeviceStateReceiver(deviceStateReceiver);
        deviceStateReceiver = null;
        tunnelUp = false;
        VpnStatus.updateState("NOPROCESS", "No process running.", 0, ConnectionStatus.LEVEL_NOTCONNECTED, null);
        stopForeground(Service.STOP_FOREGROUND_REMOVE);
        stopSelf();
        return wasUp;
    }

    @Override
    public void onDestroy() {
        if (tunnelUp) stopTunnel();
        if (running == this) running = null;
        super.onDestroy();
    }
}
