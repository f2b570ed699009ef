/*
 * Routes a tap on one of three screens to that screen's exit action, and the constructor used
 * decides which action runs. Each constructor fixes kind and stores its activity as target, and
 * onClick casts target back by kind, so the two must always stay paired. LightConnectSuccActivity
 * turns native ads back on and opens LightMainActivity before it finishes. LightMapActivity
 * notifies InterstitialAdManager before it finishes. LightWebActivity just finishes.
 */
package app.events;

import android.content.Intent;
import android.view.View;

import ad.interstitial.InterstitialAdManager;
import ad.interstitial.NativeAdManager;
import com.valtavo.lightning.lightactivity.LightConnectSuccActivity;
import com.valtavo.lightning.lightactivity.LightMainActivity;
import com.valtavo.lightning.lightactivity.LightMapActivity;
import com.valtavo.lightning.lightactivity.LightWebActivity;

public final class ActivityClickListener implements View.OnClickListener {
    /**
     * kind is 0 for LightConnectSuccActivity, 1 for LightMapActivity and 2 for LightWebActivity;
     * any value other than 0 or 1 falls to the web branch.
     */
    public final int kind;
    public final Object target;

    public ActivityClickListener(LightMapActivity lightMapActivity) {
        this.kind = 1;
        this.target = lightMapActivity;
    }

    public ActivityClickListener(LightConnectSuccActivity lightConnectSuccActivity) {
        this.kind = 0;
        this.target = lightConnectSuccActivity;
    }

    public ActivityClickListener(LightWebActivity lightWebActivity) {
        this.kind = 2;
        this.target = lightWebActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LightConnectSuccActivity lightConnectSuccActivity = (LightConnectSuccActivity) this.target;
                // The flag is set before the launch attempt, so it is true even if starting the
                // main screen throws.
                NativeAdManager.adEnabled = true;
                // Any launch exception is swallowed, and the screen still finishes below.
                try {
                    Intent intent = new Intent(lightConnectSuccActivity, LightMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    lightConnectSuccActivity.startActivity(intent);
                } catch (Exception unused) {
                }
                lightConnectSuccActivity.finish();
                return;
            case 1:
                LightMapActivity lightMapActivity = (LightMapActivity) this.target;
                InterstitialAdManager.instance.onActivityResumed(lightMapActivity);
                lightMapActivity.finish();
                return;
            default:
                LightWebActivity lightWebActivity = (LightWebActivity) this.target;
                lightWebActivity.finish();
                return;
        }
    }
}
