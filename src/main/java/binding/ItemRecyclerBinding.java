/*
 * Gives typed access to an item layout that hosts a nested RecyclerView, a Lottie animation and
 * icon and image views, so a parent adapter can set up the inner list and the visuals of each row.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class ItemRecyclerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LottieAnimationView animation;

  /**
   * The nested list shows nothing until the caller gives it a layout manager and an adapter; the
   * binding only supplies the reference.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView thumbnail;

  /**
   * Arguments are taken by position; image and thumbnail are both ImageView, so passing them in
   * the wrong order is not caught by the compiler.
   */
  public ItemRecyclerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull LottieAnimationView animation, @NonNull RecyclerView list,
      @NonNull ImageView image, @NonNull ImageView thumbnail, @NonNull TextView animationLabel) {
    this.rootView = rootView;
    this.icon = icon;
    this.animation = animation;
    this.list = list;
    this.image = image;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
