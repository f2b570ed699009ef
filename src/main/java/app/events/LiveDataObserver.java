/*
 * Reacts to LiveData changes for two screens, and the constructor used decides which. For
 * LightMapActivity, any emitted value closes the screen. For LightSplashActivity, a Boolean
 * decides between starting the ad configuration fetch and closing.
 */
package app.events;

import androidx.lifecycle.Observer;

import com.valtavo.lightning.lightactivity.LightMapActivity;
import com.valtavo.lightning.lightactivity.LightSplashActivity;
import app.net.AdManager;

public final class LiveDataObserver implements Observer {
    public final int kind;
    public final Object owner;

    public LiveDataObserver(LightSplashActivity lightSplashActivity) {
        this.kind = 1;
        this.owner = lightSplashActivity;
    }

    public LiveDataObserver(LightMapActivity lightMapActivity) {
        this.kind = 0;
        this.owner = lightMapActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                LightMapActivity lightMapActivity = (LightMapActivity) this.owner;
                lightMapActivity.finish();
                return;
            default:
                LightSplashActivity lightSplashActivity = (LightSplashActivity) this.owner;
                // The splash branch expects a non-null Boolean, because a null value fails when it
                // is unboxed.
                Boolean bool2 = (Boolean) obj;
                if (bool2.booleanValue()) {
                    // On TRUE the screen stays open and the fetch gets two callbacks, a delayed
                    // one and an immediate one. On FALSE the screen finishes at once.
                    AdManager.holder.getInstance(lightSplashActivity).fetchAdConfig(new SplashDelayedLoad(lightSplashActivity), new SplashImmediateLoad(lightSplashActivity));
                    return;
                }
                lightSplashActivity.finish();
                return;
        }
    }
}
