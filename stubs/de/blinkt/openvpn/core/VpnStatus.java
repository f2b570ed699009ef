// A stand-in for the OpenVPN engine's VpnStatus: passes the engine's state and byte counts on to
// the registered listeners.
package de.blinkt.openvpn.core;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    public interface StateListener {
        void updateState(String state, String logMessage, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    private static final List<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();
    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static long lastIn;
    private static long lastOut;

    /**
     * The same listener can be added twice, and a new listener gets no current counts until the
     * next update, where the engine calls it at once with the last ones.
     */
    public static void addByteCountListener(ByteCountListener listener) {
        byteCountListeners.add(listener);
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    /**
     * A new state listener hears nothing until the next updateState, where the engine replays the
     * last state to it at once.
     */
    public static void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void updateState(String state, String logMessage, int localizedResId, ConnectionStatus level, Intent intent) {
        for (StateListener listener : stateListeners) {
            listener.updateState(state, logMessage, localizedResId, level, intent);
        }
    }

    public static void setConnectedVPN(String uuid) {
        for (StateListener listener : stateListeners) {
            listener.setConnectedVPN(uuid);
        }
    }

    /** Totals since the tunnel started; listeners also get the change since the last call. */
    public static synchronized void updateByteCount(long in, long out) {
        long diffIn = Math.max(0, in - lastIn);
        long diffOut = Math.max(0, out - lastOut);
        lastIn = in;
        lastOut = out;
        for (ByteCountListener listener : byteCountListeners) {
            listener.updateByteCount(in, out, diffIn, diffOut);
        }
    }
}
