/*
 * Dispatches taps on the main screen's buttons by kind: LightUsActivity, sharing, the map, the FAQ
 * page, the server list, or the connect action. Gated actions read
 * LightMainActivity.controlsEnabled at the moment of the tap, so changing that field changes
 * behaviour without rebuilding any listener. Kinds 0 and 3 skip the gate.
 */
package app.events;

import android.content.Intent;
import android.view.View;

import com.valtavo.lightning.R;
import com.valtavo.lightning.lightactivity.LightMainActivity;
import com.valtavo.lightning.lightactivity.LightMapActivity;
import com.valtavo.lightning.lightactivity.LightServerRoomActivity;
import com.valtavo.lightning.lightactivity.LightUsActivity;
import com.valtavo.lightning.lightactivity.LightWebActivity;
import app.model.LegalUrlType;

/**
 * Each kind is one button on the main screen. Most actions require controlsEnabled to be true;
 * otherwise the same guide-required toast is shown and nothing starts.
 */
public final class MainClickListener implements View.OnClickListener {
    /**
     * Mapping: 0 is LightUsActivity, 1 is share, 2 is map, 3 is FAQ, 4 to 6 are the server list,
     * and 7 or higher is connect. Negative values also reach the default branch, so they connect
     * too.
     */
    public final int kind;
    public final LightMainActivity main;

    public MainClickListener(LightMainActivity lightMainActivity, int i) {
        this.kind = i;
        this.main = lightMainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LightMainActivity lightMainActivity = this.main;
                // A launch failure is swallowed, and the tap then has no visible effect.
                try {
                    lightMainActivity.startActivity(new Intent(lightMainActivity, LightUsActivity.class));
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                LightMainActivity lightMainActivity2 = this.main;
                if (lightMainActivity2.controlsEnabled) {
                    // Builds an implicit SEND intent that carries the share_url string as plain
                    // text. It is wrapped in a chooser titled share_label, so the user picks the
                    // target app each time.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.TEXT", lightMainActivity2.getString(R.string.share_url));
                    // This call is not inside a try block, so an exception from startActivity
                    // reaches the caller of onClick.
                    lightMainActivity2.startActivity(Intent.createChooser(intent, lightMainActivity2.getString(R.string.share_label)));
                    return;
                }
                ToastHelper.showToast(R.string.toast_guide_required);
                return;
            case 2:
                LightMainActivity lightMainActivity3 = this.main;
                if (lightMainActivity3.controlsEnabled) {
                    try {
                        lightMainActivity3.startActivity(new Intent(lightMainActivity3, LightMapActivity.class));
                        return;
                    } catch (Exception unused2) {
                        return;
                    }
                }
                ToastHelper.showToast(R.string.toast_guide_required);
                return;
            case 3:
                LightMainActivity lightMainActivity4 = this.main;
                // The FAQ page opens without checking controlsEnabled. Its URL travels as the
                // "urlEnum" string extra, the same key UsClickListener uses for the privacy and
                // terms pages.
                LegalUrlType legalUrlType = LegalUrlType.FAQ;
                Intent intent2 = new Intent(lightMainActivity4, LightWebActivity.class);
                intent2.putExtra("urlEnum", legalUrlType.getUrl());
                // Like the share action, this call is not wrapped in try.
                lightMainActivity4.startActivity(intent2);
                return;
            case 4:
                LightMainActivity lightMainActivity5 = this.main;
                if (lightMainActivity5.controlsEnabled) {
                    try {
                        // Kinds 4, 5 and 6 share this exact behaviour: gate check, then launch
                        // LightServerRoomActivity.
                        lightMainActivity5.startActivity(new Intent(lightMainActivity5, LightServerRoomActivity.class));
                        return;
                    } catch (Exception unused3) {
                        return;
                    }
                }
                ToastHelper.showToast(R.string.toast_guide_required);
                return;
            case 5:
                LightMainActivity lightMainActivity6 = this.main;
                if (lightMainActivity6.controlsEnabled) {
                    try {
                        lightMainActivity6.startActivity(new Intent(lightMainActivity6, LightServerRoomActivity.class));
                        return;
                    } catch (Exception unused4) {
                        return;
                    }
                }
                ToastHelper.showToast(R.string.toast_guide_required);
                return;
            case 6:
                LightMainActivity lightMainActivity7 = this.main;
                if (lightMainActivity7.controlsEnabled) {
                    try {
                        lightMainActivity7.startActivity(new Intent(lightMainActivity7, LightServerRoomActivity.class));
                        return;
                    } catch (Exception unused5) {
                        return;
                    }
                }
                ToastHelper.showToast(R.string.toast_guide_required);
                return;
            // Kind 7 and any kind above it both call onConnectClick.
            case 7:
                LightMainActivity lightMainActivity8 = this.main;
                if (lightMainActivity8.controlsEnabled) {
                    // The connection logic itself is in onConnectClick; this listener only applies
                    // the gate.
                    lightMainActivity8.onConnectClick();
                    return;
                } else {
                    ToastHelper.showToast(R.string.toast_guide_required);
                    return;
                }
            default:
                LightMainActivity lightMainActivity9 = this.main;
                if (lightMainActivity9.controlsEnabled) {
                    lightMainActivity9.onConnectClick();
                    return;
                } else {
                    ToastHelper.showToast(R.string.toast_guide_required);
                    return;
                }
        }
    }
}
