/*
 * Click listener that does nothing for either kind. A view given NOOP_CLICK or BLANK_CLICK still
 * has a listener, so its taps are handled and then dropped.
 */
package app.events;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener BLANK_CLICK;
    public static final NoOpClickListener NOOP_CLICK = new NoOpClickListener(0);
    public final int kind;

    static {
        BLANK_CLICK = new NoOpClickListener(1);
    }

    public NoOpClickListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }
}
