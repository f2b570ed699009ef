/*
 * Holds references to an item layout that shows an icon, a title and an embedded WebView,
 * returning the root layout through getRoot.
 */
package binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemWebBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  /**
   * Callers load content into the item through this reference; any settings or page loads are
   * applied to it outside this class.
   */
  @NonNull
  public final WebView web;

  public ItemWebBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
      @NonNull ImageView icon, @NonNull TextView title, @NonNull WebView web) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.web = web;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
