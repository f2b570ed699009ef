/*
 * Holds int resource ids for the copy toast and the copy, open-in-browser and share fallback menu
 * labels; no instance can be made.
 */
package androidx.browser;

public final class R$string {
    public static final int copy_toast_msg = 2131820623;
    public static final int fallback_menu_item_copy_link = 2131820629;
    public static final int fallback_menu_item_open_in_browser = 2131820630;
    public static final int fallback_menu_item_share_link = 2131820631;

    private R$string() {
    }
}
