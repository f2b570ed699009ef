// A stand-in for the OpenVPN engine's Connection: one "remote" entry of a profile.
package de.blinkt.openvpn.core;

import java.io.Serializable;

public class Connection implements Serializable {
    public String lightingServerName;
    public String lightServerPort = "1194";
    public boolean lightUseUdp = true;
}
