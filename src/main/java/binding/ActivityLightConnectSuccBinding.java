/*
 * A view binding built once from the inflated layout. inflate creates the root view, the
 * constructor looks up every child by ID, and each lookup fails at once if the layout lacks that
 * view. A returned binding therefore holds all eight views.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtavo.lightning.R;

/**
 * Holds the views of the connection report layout: badge shows the IP, title the city, label the
 * elapsed time, subtitle the ping, price the heading, image and action the download and upload
 * speeds.
 */
public final class ActivityLightConnectSuccBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView badge;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView image;

  @NonNull
  public final TextView action;

  private ActivityLightConnectSuccBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.icon = find(rootView, R.id.icon);
    this.badge = find(rootView, R.id.badge);
    this.title = find(rootView, R.id.title);
    this.label = find(rootView, R.id.label);
    this.subtitle = find(rootView, R.id.subtitle);
    this.price = find(rootView, R.id.price);
    this.image = find(rootView, R.id.image);
    this.action = find(rootView, R.id.action);
  }

  @NonNull
  public static ActivityLightConnectSuccBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and attachToRoot false, so the caller must set the root as the
    // content view. Without a parent, the layout params on the XML root are not applied.
    return new ActivityLightConnectSuccBinding(inflater.inflate(R.layout.activity_light_connect_succ, null, false));
  }

  /** A missing view throws NullPointerException naming its resource. */
  private static <T extends View> T find(View rootView, int id) {
    // The generic return is unchecked: a view of another type with this ID fails with
    // ClassCastException at the field assignment.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
