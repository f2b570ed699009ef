// A stand-in for an OpenVPN engine helper: registers a byte-count listener with VpnStatus.
package de.blinkt.openvpn.core;

public final class l_2 {
    public static void iiiIII(VpnStatus.ByteCountListener listener) {
        VpnStatus.addByteCountListener(listener);
    }
}
