/*
 * Holds process-wide VPN state as static fields: the auth session, the node list, the connecting
 * flag, and timing values read and written elsewhere in the app.
 */
package app.tracking;

import app.model.NodeInfo;
import app.model.TokenResponse;

import java.util.ArrayList;
import java.util.List;

public class VpnState2 {
    public static TokenResponse.Session authSession = null;
    /**
     * Only this field is volatile, so only its writes are guaranteed visible to other threads.
     */
    public static volatile boolean connecting = false;
    public static long lastCheckTime = 0;
    public static List<NodeInfo> nodeList = new ArrayList();
    public static String elapsedTime;
    public static Long pauseTime = 0L;
    public static Long resumeTime = 0L;
    public static int retryDelayMs = 10000;
    public static Long startTime = 0L;
    public static Long stopTime = 0L;
}
