// A stand-in for the OpenVPN engine's ConfigParser: reads the remote, port, proto and dev
// directives of a profile text; other directives and inline <...> blocks are skipped.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import de.blinkt.openvpn.VpnProfile;

public class ConfigParser {
    private final List<String[]> remotes = new ArrayList<>();
    private String port = "1194";
    private boolean udp = true;

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader br = new BufferedReader(reader);
        String inline = null;
        for (String line = br.readLine(); line != null; line = br.readLine()) {
            line = line.trim();
            if (inline != null) {
                if (line.equals("</" + inline + ">")) inline = null;
            } else if (line.startsWith("<") && line.endsWith(">")) {
                inline = line.substring(1, line.length() - 1);
            } else if (!line.isEmpty() && !line.startsWith("#") && !line.startsWith(";")) {
                String[] args = line.split("\\s+");
                // Every other directive, such as ca, cert or cipher, is dropped here, where the
                // engine's parser turns them into profile settings.
                switch (args[0]) {
                    case "remote": arg(args, 1); remotes.add(args); break;
                    case "port": port = arg(args, 1); break;
                    case "proto": udp = arg(args, 1).startsWith("udp"); break;
                    case "dev":
                        if (!arg(args, 1).startsWith("tun")) throw new ConfigParseError("Only tun devices are supported");
                        break;
                }
            }
        }
        if (inline != null) throw new ConfigParseError("Unterminated <" + inline + "> block");
    }

    private static String arg(String[] args, int i) throws ConfigParseError {
        if (args.length <= i) throw new ConfigParseError("Missing argument of " + args[0]);
        return args[i];
    }

    /** "remote host [port [proto]]": a missing port or proto comes from the port and proto lines. */
    public VpnProfile convertProfile() {
        VpnProfile profile = new VpnProfile();
        profile.lightConnections = new Connection[remotes.size()];
        for (int i = 0; i < remotes.size(); i++) {
            String[] r = remotes.get(i);
            Connection c = new Connection();
            c.lightingServerName = r[1];
            c.lightServerPort = r.length > 2 ? r[2] : port;
            c.lightUseUdp = r.length > 3 ? r[3].startsWith("udp") : udp;
            profile.lightConnections[i] = c;
        }
        return profile;
    }
}
