/*
 * Handler callback for two timed loops, and the constructor used decides which. For
 * LightServerRoomActivity it reacts once per burst of its delayed message by launching
 * MainHandlerCoroutine on the activity's lifecycle scope, using the main dispatcher. For
 * LightSplashActivity it advances the progress text and re-posts its own message.
 */
package app.events;

import android.os.Handler;
import android.os.Message;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import binding.ItemAnimationBinding;
import com.valtavo.lightning.lightactivity.LightServerRoomActivity;
import com.valtavo.lightning.lightactivity.LightSplashActivity;

public final class TimerHandlerCallback implements Handler.Callback {
    public final int kind;
    public final Object owner;

    public TimerHandlerCallback(LightSplashActivity lightSplashActivity) {
        this.kind = 1;
        this.owner = lightSplashActivity;
    }

    public TimerHandlerCallback(LightServerRoomActivity lightServerRoomActivity) {
        this.kind = 0;
        this.owner = lightServerRoomActivity;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (this.kind) {
            case 0:
                LightServerRoomActivity lightServerRoomActivity = (LightServerRoomActivity) this.owner;
                if (message.what == lightServerRoomActivity.delayedMessageId) {
                    message.getTarget().removeMessages(lightServerRoomActivity.delayedMessageId);
                    // The lifecycle scope cancels the coroutine when the activity is destroyed, so
                    // the launched work does not outlive the screen.
                    LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(lightServerRoomActivity);
                    BuildersKt.launch(lifecycleScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new MainHandlerCoroutine(lightServerRoomActivity, null));
                }
                return false;
            default:
                LightSplashActivity lightSplashActivity = (LightSplashActivity) this.owner;
                if (message.what == Math.abs(-540635008)) {
                    // Splash progress grows by 5% every 500 ms and then holds at 98%.
                    int i = lightSplashActivity.progress;
                    // From progress 90, the text shows 95% and the field becomes 95. On the next
                    // tick 95 is not below 95, so the text shows 98% and the field stays at 95,
                    // and every later tick repeats 98%.
                    if (i < 95) {
                        i += 5;
                        lightSplashActivity.progress = i;
                    } else {
                        i = 98;
                    }
                    ((ItemAnimationBinding) lightSplashActivity.getBinding()).price.setText(i + "%");
                    // Nothing in this callback stops the loop; it ends only when the message is
                    // removed from the handler.
                    message.getTarget().sendEmptyMessageDelayed(Math.abs(-540635008), 500L);
                }
                return false;
        }
    }
}
