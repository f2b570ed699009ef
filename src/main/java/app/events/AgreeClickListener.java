/*
 * Handles the two buttons of the policy agreement screen. Kind 0 reports refusal, and any other
 * kind saves consent and reports acceptance; both publish through UiFlags.agreeResult and then
 * close the screen.
 */
package app.events;

import android.view.View;

import com.valtavo.lightning.lightactivity.LightAgreeActivity;
import livedata.UiFlags;
import prefs.ConfigPrefs;

public final class AgreeClickListener implements View.OnClickListener {
    public final LightAgreeActivity activity;
    public final int kind;

    public AgreeClickListener(LightAgreeActivity lightAgreeActivity, int i) {
        this.kind = i;
        this.activity = lightAgreeActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LightAgreeActivity lightAgreeActivity = this.activity;
                UiFlags.agreeResult.setValue(Boolean.FALSE);
                lightAgreeActivity.finish();
                return;
            default:
                LightAgreeActivity lightAgreeActivity2 = this.activity;
                // Consent is stored before TRUE is published, so an observer that reacts to TRUE
                // can already read the saved flag.
                ConfigPrefs.store.encode("lightning_agree_policy", true);
                UiFlags.agreeResult.setValue(Boolean.TRUE);
                lightAgreeActivity2.finish();
                return;
        }
    }
}
