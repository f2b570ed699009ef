/*
 * Holds direct references to the root and price views of one inflated item layout, so callers can
 * reach them without repeated lookups; the root is returned through the ViewBinding contract.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class ItemAnimationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView price;

  /**
   * Assigns the passed references with no view search or null check, so the caller must already
   * have located each view in the same tree.
   */
  public ItemAnimationBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView image, @NonNull TextView title, @NonNull LottieAnimationView animation,
      @NonNull TextView price, @NonNull TextView priceLabel) {
    this.rootView = rootView;
    this.price = price;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
