/*
 * Handler callback for the main screen. Kind 0 runs the activity's delayed action when its message
 * id arrives. Any other kind calls onConnected for one fixed message code, but only while the
 * activity is not finishing.
 */
package app.events;

import android.os.Handler;
import android.os.Message;

import com.valtavo.lightning.lightactivity.LightMainActivity;

public final class MainHandlerCallback implements Handler.Callback {
    public final int kind;
    public final LightMainActivity activity;

    public MainHandlerCallback(LightMainActivity lightMainActivity, int i) {
        this.kind = i;
        this.activity = lightMainActivity;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (this.kind) {
            case 0:
                LightMainActivity lightMainActivity = this.activity;
                if (message.what == lightMainActivity.delayedMessageId) {
                    // Queued copies of the same id are removed first, so a burst of pending posts
                    // leads to a single handleDelayedMessage call.
                    message.getTarget().removeMessages(lightMainActivity.delayedMessageId);
                    lightMainActivity.handleDelayedMessage();
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            default:
                LightMainActivity lightMainActivity2 = this.activity;
                if (message.what == Math.abs(-2127686709) && !lightMainActivity2.finishing) {
                    lightMainActivity2.onConnected();
                }
                return false;
        }
    }
}
