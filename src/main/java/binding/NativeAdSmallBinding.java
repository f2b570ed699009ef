/*
 * Holds the root NativeAdView of a smaller native ad layout and exposes it through getRoot.
 * Compared with the large ad layout's constructor, this one has no MediaView or icon-container
 * parameter.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.nativead.NativeAdView;

public final class NativeAdSmallBinding implements ViewBinding {
  @NonNull
  public final NativeAdView rootView;

  /**
   * Callers must already have found each child, since nothing here looks views up or checks them;
   * the order matches NativeAdLargeBinding's constructor minus the icon container and media view.
   */
  public NativeAdSmallBinding(@NonNull NativeAdView rootView,
      @NonNull ConstraintLayout adContainer, @NonNull TextView adHeadline,
      @NonNull ConstraintLayout adBodyContainer, @NonNull ConstraintLayout adCallToActionContainer,
      @NonNull Button adCallToAction, @NonNull ImageView adIcon,
      @NonNull NativeAdView nativeAdView, @NonNull TextView adBody, @NonNull RatingBar adRating,
      @NonNull LinearLayout adStarContainer, @NonNull TextView adPrice,
      @NonNull TextView adStore) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
