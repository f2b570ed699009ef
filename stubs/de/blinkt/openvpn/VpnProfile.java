// A stand-in for the OpenVPN engine's VpnProfile: a parsed profile that the app names, checks and
// starts.
package de.blinkt.openvpn;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import com.valtavo.lightning.R;
import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.LightOpenVPNVpnService;

public class VpnProfile implements Serializable {
    public static final String EXTRA_PROFILE_NAME = "de.blinkt.openvpn.profileName";
    public String lightName;
    public String lightUsername;
    public String lightPassword;
    public Connection[] lightConnections = new Connection[0];
    public boolean lightAllowLocalLAN;
    public boolean lightAllowedAppsVpnAreDisallowed;
    public String lightProfileCreator;
    public boolean lightTemporaryProfile;

    /** The id of a message string: R.string.no_error_found when the profile can be started. */
    public int checkProfile(Context context) {
        // Only an empty connection list fails here; the engine's checkProfile also checks keys,
        // certificates and other settings before it reports no error.
        return lightConnections.length == 0 ? R.string.vpn_profile_error : R.string.no_error_found;
    }

    public Intent getStartIntent(Context context) {
        return new Intent(context, LightOpenVPNVpnService.class).putExtra(EXTRA_PROFILE_NAME, lightName);
    }
}
