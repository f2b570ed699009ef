/*
 * Holds final references to a header item's views: an icon plus text views for the title,
 * subtitle, caption, labels, price label and action label. Callers read these fields to fill the
 * header after the views have been located, and getRoot hands back the enclosing ConstraintLayout.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView imageLabel;

  @NonNull
  public final TextView caption;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView labelPrice;

  @NonNull
  public final TextView actionLabel;

  /**
   * Takes seventeen positional arguments, many of them TextView or ImageView, so the compiler
   * cannot catch a swapped pair; callers must follow the declared order exactly or a label will
   * show in the wrong place.
   */
  public ItemHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView image, @NonNull TextView title, @NonNull LinearLayout nativeAd,
      @NonNull ConstraintLayout nativeAdContainer, @NonNull TextView price,
      @NonNull TextView subtitle, @NonNull ImageView thumbnail, @NonNull TextView imageLabel,
      @NonNull TextView caption, @NonNull NativeAdLargeBinding nativeAdBinding,
      @NonNull TextView label, @NonNull ImageView priceAction, @NonNull TextView labelPrice,
      @NonNull ImageView imageAction, @NonNull TextView actionLabel) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
    this.imageLabel = imageLabel;
    this.caption = caption;
    this.label = label;
    this.labelPrice = labelPrice;
    this.actionLabel = actionLabel;
  }

  /**
   * Returns the root layout given to the constructor.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
