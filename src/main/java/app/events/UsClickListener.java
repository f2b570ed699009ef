/*
 * Handles taps on the LightUsActivity screen. Kinds 0 and 1 flip a stored boolean preference and
 * refresh the screen. Kinds 2 and 3 open the privacy and user-terms pages in LightWebActivity. Any
 * other kind closes the screen.
 */
package app.events;

import android.content.Intent;
import android.view.View;

import com.tencent.mmkv.MMKV;
import com.valtavo.lightning.lightactivity.LightUsActivity;
import com.valtavo.lightning.lightactivity.LightWebActivity;
import app.model.LegalUrlType;
import prefs.ConfigPrefs;

public final class UsClickListener implements View.OnClickListener {
    public final int kind;
    public final LightUsActivity usActivity;

    public UsClickListener(LightUsActivity lightUsActivity, int i) {
        this.kind = i;
        this.usActivity = lightUsActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LightUsActivity lightUsActivity = this.usActivity;
                MMKV mmkv = ConfigPrefs.store;
                // The current value is read with false as the default, so the first tap on an
                // empty store writes true.
                mmkv.encode("lightning_push_notify", !mmkv.decodeBool("lightning_push_notify", false));
                // refreshSettings runs after the write, so the screen shows the newly stored
                // value.
                lightUsActivity.refreshSettings();
                return;
            case 1:
                LightUsActivity lightUsActivity2 = this.usActivity;
                MMKV mmkv2 = ConfigPrefs.store;
                mmkv2.encode("lightning_allow_traffic", !mmkv2.decodeBool("lightning_allow_traffic", false));
                lightUsActivity2.refreshSettings();
                return;
            case 2:
                LightUsActivity lightUsActivity3 = this.usActivity;
                LegalUrlType legalUrlType = LegalUrlType.Privacy;
                Intent intent = new Intent(lightUsActivity3, LightWebActivity.class);
                // Uses the same "urlEnum" extra key as MainClickListener's FAQ button; only the
                // LegalUrlType differs.
                intent.putExtra("urlEnum", legalUrlType.getUrl());
                lightUsActivity3.startActivity(intent);
                return;
            case 3:
                LightUsActivity lightUsActivity4 = this.usActivity;
                LegalUrlType legalUrlType2 = LegalUrlType.UserTerm;
                Intent intent2 = new Intent(lightUsActivity4, LightWebActivity.class);
                intent2.putExtra("urlEnum", legalUrlType2.getUrl());
                lightUsActivity4.startActivity(intent2);
                return;
            default:
                LightUsActivity lightUsActivity5 = this.usActivity;
                lightUsActivity5.finish();
                return;
        }
    }
}
