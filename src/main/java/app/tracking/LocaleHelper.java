/*
 * Maps a stored language choice to a Locale. Eleven custom locales pair a language code with the
 * country held by VpnState. getSelectedLocale switches on the saved preference and returns one of
 * these, a JDK constant, or the system locale when the choice is 0.
 */
package app.tracking;

import android.content.res.Resources;
import android.os.Build;

import prefs.ConfigPrefs;

import java.util.Locale;

public class LocaleHelper {
    /**
     * All the custom locales read VpnState.country once, when this class loads.
     */
    public static final Locale ARABIC = new Locale("ar", VpnState.INSTANCE.getCountry());
    public static final Locale ENGLISH = new Locale("en", VpnState.INSTANCE.getCountry());
    public static final Locale FRENCH = new Locale("fr", VpnState.INSTANCE.getCountry());
    public static final Locale HINDI = new Locale("hi", VpnState.INSTANCE.getCountry());
    public static final Locale INDONESIAN = new Locale("in", VpnState.INSTANCE.getCountry());
    public static final Locale PERSIAN = new Locale("fa", VpnState.INSTANCE.getCountry());
    public static final Locale PORTUGUESE = new Locale("pt", VpnState.INSTANCE.getCountry());
    public static final Locale RUSSIAN = new Locale("ru", VpnState.INSTANCE.getCountry());
    public static final Locale SPANISH = new Locale("es", VpnState.INSTANCE.getCountry());
    public static final Locale THAI = new Locale("th", VpnState.INSTANCE.getCountry());
    public static final Locale CHINESE = new Locale("zh", VpnState.INSTANCE.getCountry());

    public static Locale getSelectedLocale() {
        // The choice is an int saved under "lightning_lingo_type"; when nothing is stored the
        // default 0 selects the system locale.
        switch (ConfigPrefs.store.decodeInt("lightning_lingo_type", 0)) {
            case 0:
                // From API 24 the system configuration holds a list of locales and the first entry
                // is used; older versions fall back to the JVM default locale.
                if (Build.VERSION.SDK_INT >= 24) {
                    return Resources.getSystem().getConfiguration().getLocales().get(0);
                }
                return Locale.getDefault();
            // Choices 1 and 2 both give the JDK's Locale.CHINESE, which has a language but no
            // country, unlike the custom CHINESE field above.
            case 1:
                return Locale.CHINESE;
            case 2:
                return Locale.CHINESE;
            case 3:
                return ENGLISH;
            case 4:
                return SPANISH;
            case 5:
                return THAI;
            case 6:
                // JAPAN and KOREA carry their own fixed countries, and GERMAN has none, so the
                // VpnState country does not apply to these three.
                return Locale.JAPAN;
            case 7:
                return Locale.KOREA;
            case 8:
                return ARABIC;
            case 9:
                return RUSSIAN;
            case 10:
                return Locale.GERMAN;
            case 11:
                return PORTUGUESE;
            case 12:
                return FRENCH;
            case 13:
                return HINDI;
            case 14:
                return INDONESIAN;
            case 15:
                return PERSIAN;
            // Any value outside 0 to 15, such as 20 or -1, falls back to ENGLISH with the VpnState
            // country.
            default:
                return ENGLISH;
        }
    }
}
