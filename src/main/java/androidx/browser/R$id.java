/*
 * Holds int resource ids for the browser-actions header text, menu item icon and text, item list
 * and menu view; the private constructor prevents instances.
 */
package androidx.browser;

public final class R$id {
    public static final int browser_actions_header_text = 2131296353;
    public static final int browser_actions_menu_item_icon = 2131296354;
    public static final int browser_actions_menu_item_text = 2131296355;
    public static final int browser_actions_menu_items = 2131296356;
    public static final int browser_actions_menu_view = 2131296357;

    private R$id() {
    }
}
