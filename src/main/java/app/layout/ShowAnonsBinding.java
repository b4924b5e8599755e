package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdView;

import views.ViewFinder;

/**
 * Typed references to the views of R.layout.show_anons. All 26 fields are non-null because bind
 * returns an instance only after finding every child view.
 */
public final class ShowAnonsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final Button moreButton;

  @NonNull
  public final TextView headlineText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final Button installButton;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final AdView adView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final TextView storeText;

  @NonNull
  public final LinearLayout detailsContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final ImageView mediaImage;

  /**
   * Private, so construction goes through bind. Parameter order follows the lookups in bind rather
   * than the field order.
   */
  private ShowAnonsBinding(@NonNull FrameLayout rootView, @NonNull Button actionButton,
      @NonNull AdView adView, @NonNull Button cancelButton, @NonNull ImageView iconImage,
      @NonNull TextView titleText, @NonNull TextView bodyText, @NonNull TextView headlineText,
      @NonNull Button primaryButton, @NonNull Button secondaryButton, @NonNull Button moreButton,
      @NonNull TextView captionText, @NonNull TextView subtitleText, @NonNull ImageView mediaImage,
      @NonNull TextView ratingText, @NonNull TextView priceText, @NonNull ImageView logoImage,
      @NonNull TextView storeText, @NonNull TextView footerText, @NonNull Button installButton,
      @NonNull TextView descriptionText, @NonNull ImageView badgeImage,
      @NonNull Button closeButton, @NonNull Button shareButton,
      @NonNull LinearLayout buttonContainer, @NonNull TextView infoText,
      @NonNull LinearLayout detailsContainer) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.cancelButton = cancelButton;
    this.closeButton = closeButton;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.moreButton = moreButton;
    this.headlineText = headlineText;
    this.iconImage = iconImage;
    this.badgeImage = badgeImage;
    this.installButton = installButton;
    this.footerText = footerText;
    this.adView = adView;
    this.descriptionText = descriptionText;
    this.buttonContainer = buttonContainer;
    this.priceText = priceText;
    this.ratingText = ratingText;
    this.infoText = infoText;
    this.captionText = captionText;
    this.subtitleText = subtitleText;
    this.logoImage = logoImage;
    this.shareButton = shareButton;
    this.storeText = storeText;
    this.detailsContainer = detailsContainer;
    this.titleText = titleText;
    this.bodyText = bodyText;
    this.mediaImage = mediaImage;
  }

  @NonNull
  public FrameLayout getRoot() {
    // The FrameLayout passed to bind.
    return rootView;
  }

  @NonNull
  public static ShowAnonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater cannot generate layout params, so the root's layout_
    // attributes are lost.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowAnonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand, so bind sees it already in parent. A null
    // parent with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.show_anons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowAnonsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out leaves it on the first missing view for the
    // error message. The block ends only in a return.
    missingId: {
      id = R.id.action_button;
      // A null result means missing. A view of a different class under this ID fails the cast with
      // ClassCastException.
      Button actionButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.ad_view;
      // The layout must declare a Google Mobile Ads AdView under this ID for the cast to succeed.
      AdView adView = (AdView) ViewFinder.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.body_text;
      TextView bodyText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.headline_text;
      TextView headlineText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (headlineText == null) {
        break missingId;
      }

      id = R.id.primary_button;
      Button primaryButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      Button secondaryButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.more_button;
      Button moreButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.caption_text;
      TextView captionText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.media_image;
      ImageView mediaImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (mediaImage == null) {
        break missingId;
      }

      id = R.id.rating_text;
      TextView ratingText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.store_text;
      TextView storeText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (storeText == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.install_button;
      Button installButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (installButton == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.badge_image;
      ImageView badgeImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.close_button;
      Button closeButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      Button shareButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.button_container;
      LinearLayout buttonContainer = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.details_container;
      LinearLayout detailsContainer = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (detailsContainer == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, or this cast throws ClassCastException. Arguments must
      // follow the constructor's order; several share a type, so a swap compiles unnoticed.
      return new ShowAnonsBinding((FrameLayout) rootView, actionButton, adView, cancelButton,
          iconImage, titleText, bodyText, headlineText, primaryButton, secondaryButton, moreButton,
          captionText, subtitleText, mediaImage, ratingText, priceText, logoImage, storeText,
          footerText, installButton, descriptionText, badgeImage, closeButton, shareButton,
          buttonContainer, infoText, detailsContainer);
    }
    // Reached only by a break. getResourceName throws Resources.NotFoundException for an ID these
    // resources lack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
