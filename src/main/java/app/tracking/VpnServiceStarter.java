/*
 * Starts the VPN from OpenVPN config text. The text is parsed into a VpnProfile, the profile is
 * checked, marked temporary, and saved through ProfileManager, and then the service is started
 * from the profile's start intent. Every failure surfaces as a RemoteException, so callers handle
 * a single exception type.
 */
package app.tracking;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.valtavo.lightning.R;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ProfileManager;

import java.io.IOException;
import java.io.StringReader;

public class VpnServiceStarter {
    public static void startVpn(Context context, String config) throws RemoteException {
        // A null or empty config is rejected before any parsing.
        if (TextUtils.isEmpty(config)) {
            throw new RemoteException("config is empty");
        }
        ConfigParser configParser = new ConfigParser();
        try {
            configParser.parseConfig(new StringReader(config));
            VpnProfile profile = configParser.convertProfile();
            profile.lightName = "VPN";
            int checkResult = profile.checkProfile(context);
            // any other result is the id of an error message
            if (checkResult != R.string.no_error_found) {
                // checkProfile runs a second time here only to obtain the message id for the
                // exception text.
                throw new RemoteException(context.getString(profile.checkProfile(context)));
            }
            profile.lightProfileCreator = context.getPackageName();
            profile.lightUsername = "";
            profile.lightPassword = "";
            profile.lightTemporaryProfile = true;
            ProfileManager.tmpprofile = profile;
            ProfileManager.getInstance(context).saveProfile(context, profile);
            Intent startIntent = profile.getStartIntent(context);
            // From API 26 a service started this way must use startForegroundService, which
            // obliges the service to call startForeground soon after.
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
                context.startForegroundService(startIntent);
            } else {
                context.startService(startIntent);
            }
        } catch (IOException | ConfigParser.ConfigParseError e) {
            throw new RemoteException(e.getMessage());
        }
    }
}
