/*
 * Binds the views of a large native ad layout whose root is a NativeAdView from the Google Mobile
 * Ads SDK. The static bind method searches the given root for each required child (containers,
 * headline, body, media, icon, call-to-action button, rating, star row, price and store) and
 * builds the binding only when every one is present. On the first absent child it throws a
 * NullPointerException naming that view's resource, so a layout mismatch fails at bind time rather
 * than later during use.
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
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class NativeAdLargeBinding implements ViewBinding {
  @NonNull
  public final NativeAdView rootView;

  public NativeAdLargeBinding(@NonNull NativeAdView rootView,
      @NonNull ConstraintLayout adContainer, @NonNull TextView adHeadline,
      @NonNull ConstraintLayout adBodyContainer, @NonNull ConstraintLayout adCallToActionContainer,
      @NonNull ConstraintLayout adIconContainer, @NonNull Button adCallToAction,
      @NonNull ImageView adIcon, @NonNull NativeAdView nativeAdView, @NonNull MediaView adMedia,
      @NonNull TextView adBody, @NonNull RatingBar adRating,
      @NonNull LinearLayout adStarContainer, @NonNull TextView adPrice,
      @NonNull TextView adStore) {
    this.rootView = rootView;
  }

  @NonNull
  public static NativeAdLargeBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still
    // holding the value that failed; on success the method returns inside the block, so control
    // reaches the code after it only through a break.
    missingId: {
      // Each id is assigned before its lookup so that, on a break, the error message resolves
      // exactly the view that was missing; lookups run in this fixed order and only the first gap
      // is reported.
      id = 2131296523;
      ConstraintLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = 2131296524;
      TextView adHeadline = ViewBindings.findChildViewById(rootView, id);
      if (adHeadline == null) {
        break missingId;
      }

      id = 2131296525;
      ConstraintLayout adBodyContainer = ViewBindings.findChildViewById(rootView, id);
      if (adBodyContainer == null) {
        break missingId;
      }

      id = 2131296526;
      ConstraintLayout adCallToActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (adCallToActionContainer == null) {
        break missingId;
      }

      id = 2131296530;
      ConstraintLayout adIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (adIconContainer == null) {
        break missingId;
      }

      id = 2131296531;
      Button adCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = 2131296532;
      ImageView adIcon = ViewBindings.findChildViewById(rootView, id);
      if (adIcon == null) {
        break missingId;
      }

      // The root itself is the NativeAdView, so it is cast rather than looked up; a root of
      // another type throws ClassCastException here, after the seven earlier lookups have already
      // succeeded.
      NativeAdView nativeAdView = (NativeAdView) rootView;

      id = 2131296535;
      MediaView adMedia = ViewBindings.findChildViewById(rootView, id);
      if (adMedia == null) {
        break missingId;
      }

      id = 2131296537;
      TextView adBody = ViewBindings.findChildViewById(rootView, id);
      if (adBody == null) {
        break missingId;
      }

      id = 2131296538;
      RatingBar adRating = ViewBindings.findChildViewById(rootView, id);
      if (adRating == null) {
        break missingId;
      }

      id = 2131296539;
      LinearLayout adStarContainer = ViewBindings.findChildViewById(rootView, id);
      if (adStarContainer == null) {
        break missingId;
      }

      id = 2131296541;
      TextView adPrice = ViewBindings.findChildViewById(rootView, id);
      if (adPrice == null) {
        break missingId;
      }

      id = 2131296543;
      TextView adStore = ViewBindings.findChildViewById(rootView, id);
      if (adStore == null) {
        break missingId;
      }

      // nativeAdView is passed twice, as the binding's root and as the nativeAdView parameter,
      // because both refer to the same root view.
      return new NativeAdLargeBinding(nativeAdView, adContainer, adHeadline, adBodyContainer,
          adCallToActionContainer, adIconContainer, adCallToAction, adIcon, nativeAdView, adMedia,
          adBody, adRating, adStarContainer, adPrice, adStore);
    }
    // getResourceName turns the numeric id into its package:type/name form, and throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if the first seven lookups succeed and the media view is absent, id holds the
    // media view's id when the break runs, so the message names that view and none of the later
    // children are checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
