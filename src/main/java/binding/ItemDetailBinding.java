/*
 * Groups typed references to the views of a detail item layout (images, text views and two linear
 * layouts) so adapter or screen code can fill them directly. Every field is final and set only by
 * the constructor, so a binding instance always points at the same views.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final TextView text;

  /**
   * Parameters are matched purely by position and several share a type, so swapping two ImageView
   * or TextView arguments still compiles but wires the wrong view to a field such as icon versus
   * image.
   */
  public ItemDetailBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView badge,
      @NonNull TextView caption, @NonNull ImageView icon, @NonNull LinearLayout container,
      @NonNull TextView subtitle, @NonNull TextView description, @NonNull ImageView image,
      @NonNull ImageView popup, @NonNull ImageView thumbnail, @NonNull LinearLayout footer,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.container = container;
    this.subtitle = subtitle;
    this.description = description;
    this.image = image;
    this.thumbnail = thumbnail;
    this.footer = footer;
    this.text = text;
  }

  /**
   * Returns the ConstraintLayout passed first to the constructor, the view callers attach to a
   * parent or hand to a view holder.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
