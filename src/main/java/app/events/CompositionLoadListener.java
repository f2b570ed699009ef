/*
 * Receives a Lottie animation once it has loaded and starts it on the view given at construction.
 */
package app.events;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

/**
 * All three kinds behave the same. Each sets the loaded composition on the view, then calls
 * playAnimation() on it.
 */
public final class CompositionLoadListener implements LottieListener<LottieComposition> {
    /**
     * Only picks a switch branch and does not change the outcome, so a caller may pass any int.
     */
    public final int kind;
    public final LottieAnimationView view;

    public CompositionLoadListener(LottieAnimationView lottieAnimationView, int i) {
        this.kind = i;
        this.view = lottieAnimationView;
    }

    /**
     * setComposition comes before playAnimation, so the play call runs the newly loaded animation
     * and not whatever the view held before.
     */
    @Override
    public final void onResult(LottieComposition obj) {
        switch (this.kind) {
            case 0:
                LottieAnimationView lottieAnimationView = this.view;
                LottieComposition composition = (LottieComposition) obj;
                lottieAnimationView.setComposition(composition);
                lottieAnimationView.playAnimation();
                return;
            case 1:
                LottieAnimationView lottieAnimationView2 = this.view;
                LottieComposition composition2 = (LottieComposition) obj;
                lottieAnimationView2.setComposition(composition2);
                lottieAnimationView2.playAnimation();
                return;
            default:
                LottieAnimationView lottieAnimationView3 = this.view;
                LottieComposition composition3 = (LottieComposition) obj;
                lottieAnimationView3.setComposition(composition3);
                lottieAnimationView3.playAnimation();
                return;
        }
    }
}
