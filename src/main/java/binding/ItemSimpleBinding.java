/*
 * Keeps final references to the root, icon, title and header text of a simple item layout so
 * callers can fill them directly.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemSimpleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView header;

  /**
   * Arguments are matched by position, so the TextView parameters must be passed in declared order
   * to keep title and header on the right views.
   */
  public ItemSimpleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull TextView title, @NonNull ImageView image,
      @NonNull NativeAdLargeBinding nativeAd, @NonNull TextView header, @NonNull TextView label,
      @NonNull TextView locate, @NonNull TextView locateLabel, @NonNull TextView price) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.header = header;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
