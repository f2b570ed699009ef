/*
 * Holds final references to a card-style item layout that mixes text, several image views and a
 * Lottie animation view, letting callers set content and drive the animation without searching the
 * view tree. The root ConstraintLayout is exposed through getRoot for attaching to a parent or
 * view holder.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class ItemLottieBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final TextView caption;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final ImageView rating;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView star;

  @NonNull
  public final TextView label;

  /**
   * Receives sixteen views in a fixed positional order, including two constraint Groups, a nested
   * NativeAdSmallBinding and a LinearLayout; the readable fields are the ones assigned below.
   */
  public ItemLottieBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView badge,
      @NonNull TextView caption, @NonNull TextView title, @NonNull Group group,
      @NonNull Group group2, @NonNull ImageView icon, @NonNull ImageView thumbnail,
      @NonNull LottieAnimationView animation, @NonNull ImageView rating,
      @NonNull TextView subtitle, @NonNull NativeAdSmallBinding nativeAd,
      @NonNull ImageView image, @NonNull ImageView star, @NonNull LinearLayout card,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.badge = badge;
    this.caption = caption;
    this.title = title;
    this.icon = icon;
    this.thumbnail = thumbnail;
    // This reference lets callers start, stop or change the Lottie composition directly on this
    // item.
    this.animation = animation;
    this.rating = rating;
    this.subtitle = subtitle;
    this.image = image;
    this.star = star;
    this.label = label;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
