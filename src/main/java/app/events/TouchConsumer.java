/*
 * Touch listener whose two constants both return true for every event. A view using either
 * CONSUME_TOUCH or PASS_TOUCH therefore absorbs all touches, and its own touch handling never
 * receives them.
 */
package app.events;

import android.view.MotionEvent;
import android.view.View;

public final class TouchConsumer implements View.OnTouchListener {
    public static final TouchConsumer CONSUME_TOUCH;
    public static final TouchConsumer PASS_TOUCH = new TouchConsumer(1);
    public final int kind;

    static {
        CONSUME_TOUCH = new TouchConsumer(0);
    }

    public TouchConsumer(int i) {
        this.kind = i;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                return true;
            default:
                return true;
        }
    }
}
