/*
 * Handles the buttons on the connection-failure screen, and every one of them ends by finishing
 * that screen. Kind 0 asks for a retry by posting TRUE to UiFlags.retryConnect. Kind 1 opens
 * LightServerRoomActivity. Any other kind opens LightMainActivity in a new task. Launch errors are
 * swallowed, so the screen closes even when the next one cannot start.
 */
package app.events;

import android.content.Intent;
import android.view.View;

import com.valtavo.lightning.lightactivity.LightConnectFailActivity;
import com.valtavo.lightning.lightactivity.LightMainActivity;
import com.valtavo.lightning.lightactivity.LightServerRoomActivity;
import livedata.UiFlags;

public final class ConnectFailClickListener implements View.OnClickListener {
    public final LightConnectFailActivity connectFailActivity;
    public final int kind;

    public ConnectFailClickListener(LightConnectFailActivity lightConnectFailActivity, int i) {
        this.kind = i;
        this.connectFailActivity = lightConnectFailActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LightConnectFailActivity lightConnectFailActivity = this.connectFailActivity;
                // postValue hands the value over asynchronously, so observers see TRUE on a later
                // main-thread pass, after finish() has already been called here.
                UiFlags.retryConnect.postValue(Boolean.TRUE);
                lightConnectFailActivity.finish();
                return;
            case 1:
                LightConnectFailActivity lightConnectFailActivity2 = this.connectFailActivity;
                try {
                    lightConnectFailActivity2.startActivity(new Intent(lightConnectFailActivity2, LightServerRoomActivity.class));
                } catch (Exception unused) {
                }
                lightConnectFailActivity2.finish();
                return;
            default:
                LightConnectFailActivity lightConnectFailActivity3 = this.connectFailActivity;
                try {
                    Intent intent = new Intent(lightConnectFailActivity3, LightMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    lightConnectFailActivity3.startActivity(intent);
                } catch (Exception unused2) {
                }
                lightConnectFailActivity3.finish();
                return;
        }
    }
}
