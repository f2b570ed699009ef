// A stand-in for the OpenVPN engine's ProfileManager: keeps the profiles in memory and saves them
// to the app's files and preferences.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {
    private static final String PREFS = "VPNList";
    private static final String LAST_CONNECTED_PROFILE = "lastConnectedProfile";
    private static ProfileManager instance;
    /** The profile being started; the service takes it before looking in the list. */
    public static VpnProfile tmpprofile;
    public final ArrayList<VpnProfile> profiles = new ArrayList<>();

    public static synchronized ProfileManager getInstance(Context context) {
        // Starts with an empty list and never reads back what saveProfile and saveProfileList
        // wrote, where the engine loads the saved profiles here; those files and the "vpnlist" set
        // are also keyed by name, not by the engine's UUIDs.
        if (instance == null) instance = new ProfileManager();
        return instance;
    }

    public static void setConntectedVpnProfileDisconnected(Context context) {
        prefs(context).edit().remove(LAST_CONNECTED_PROFILE).apply();
    }

    static void setConnectedVpnProfile(Context context, VpnProfile profile) {
        prefs(context).edit().putString(LAST_CONNECTED_PROFILE, profile.lightName).apply();
        VpnStatus.setConnectedVPN(profile.lightName);
    }

    /** tmpprofile when it has that name, else the kept profile of that name, else null. */
    static VpnProfile get(Context context, String name) {
        if (tmpprofile != null && Objects.equals(tmpprofile.lightName, name)) return tmpprofile;
        return getInstance(context).getProfileByName(name);
    }

    public VpnProfile getProfileByName(String name) {
        for (VpnProfile profile : profiles) {
            if (Objects.equals(profile.lightName, name)) return profile;
        }
        return null;
    }

    public void addProfile(VpnProfile profile) {
        profiles.add(profile);
    }

    public void saveProfileList(Context context) {
        Set<String> names = new HashSet<>();
        for (VpnProfile profile : profiles) names.add(profile.lightName);
        prefs(context).edit().putStringSet("vpnlist", names).apply();
    }

    public void saveProfile(Context context, VpnProfile profile) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(profile.lightName + ".vp", Context.MODE_PRIVATE))) {
            out.writeObject(profile);
        } catch (IOException ignored) {
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
