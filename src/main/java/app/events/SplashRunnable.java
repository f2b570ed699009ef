/*
 * Runs the splash screen's scheduled steps. Kinds 0 and 1 each go to LightMainActivity at most
 * once, guarded by the activity's navigated flag. They then ask AdManager to pick an initial
 * server and finish the splash, and kind 0 also calls onNavigateToMain first. Any other kind runs
 * the next step through LightSplashActivity.runSplashStep.
 */
package app.events;

import android.content.Context;
import android.content.Intent;

import com.valtavo.lightning.LightApplication;
import com.valtavo.lightning.lightactivity.LightMainActivity;
import com.valtavo.lightning.lightactivity.LightSplashActivity;
import app.net.AdManager;

public final class SplashRunnable implements Runnable {
    public final int kind;
    public final LightSplashActivity splash;

    public SplashRunnable(LightSplashActivity lightSplashActivity, int i) {
        this.kind = i;
        this.splash = lightSplashActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LightSplashActivity lightSplashActivity = this.splash;
                // navigated is set before any other work, so whichever of kinds 0 and 1 runs first
                // does the navigation and the later one returns without launching again.
                if (!lightSplashActivity.navigated) {
                    lightSplashActivity.navigated = true;
                    // Starting an activity from the application context, not an activity, requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    Context context = LightApplication.getContext();
                    try {
                        Intent intent = new Intent(context, LightMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception unused) {
                    }
                    // This runs after the launch attempt whether or not that attempt threw.
                    lightSplashActivity.onNavigateToMain();
                    AdManager.holder.getInstance(LightApplication.getContext()).pickInitialServer();
                    lightSplashActivity.finish();
                    return;
                }
                return;
            case 1:
                LightSplashActivity lightSplashActivity2 = this.splash;
                if (!lightSplashActivity2.navigated) {
                    lightSplashActivity2.navigated = true;
                    Context context2 = LightApplication.getContext();
                    try {
                        Intent intent2 = new Intent(context2, LightMainActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context2.startActivity(intent2);
                    } catch (Exception unused2) {
                    }
                    AdManager.holder.getInstance(LightApplication.getContext()).pickInitialServer();
                    lightSplashActivity2.finish();
                    return;
                }
                return;
            default:
                LightSplashActivity lightSplashActivity3 = this.splash;
                LightSplashActivity.runSplashStep(lightSplashActivity3, "light", 1, "lightning");
                return;
        }
    }
}
