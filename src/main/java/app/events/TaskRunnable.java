/*
 * Shared Runnable constants. SYNC_TASK and REFRESH_TASK both ask NativeAdManager to load a native
 * ad, while NOOP_TASK and any kind above 1 return without doing anything.
 */
package app.events;

import ad.interstitial.NativeAdManager;

public final class TaskRunnable implements Runnable {
    public static final TaskRunnable REFRESH_TASK;
    public static final TaskRunnable SYNC_TASK = new TaskRunnable(0);
    public static final TaskRunnable NOOP_TASK = new TaskRunnable(2);

    static {
        REFRESH_TASK = new TaskRunnable(1);
    }

    public final int kind;

    public TaskRunnable(int i) {
        this.kind = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
            case 1:
                NativeAdManager.instance.loadNativeAd();
                return;
            default:
                // Does nothing.
                return;
        }
    }
}
