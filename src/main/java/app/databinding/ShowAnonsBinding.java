/*
 * Wraps an inflated show_anons view tree in an object whose public fields point straight at its
 * buttons, text and image views, two LinearLayouts and an AdView, so callers need no repeated
 * lookups. Both inflate overloads build the tree and hand it to bind. bind looks up each child id
 * in a fixed order and calls the private constructor only when every lookup succeeds. A failed
 * lookup ends in a NullPointerException that names the resource id, so the layout and this class
 * must be changed together. Instances hold nothing but these references, and getRoot returns the
 * tree's top-level FrameLayout.
 */
package app.databinding;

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

import com.pl.ajoinfinity.gejanonsepolska.R;

import views.ViewFinder;

/**
 * Typed references to the views of R.layout.show_anons. All 25 fields are non-null because bind
 * returns an instance only after finding every child view.
 */
public final class ShowAnonsBinding {
  /**
   * Top-level view of the layout, exposed through getRoot. bind casts the passed view to
   * FrameLayout, so a root of another type fails there with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonReport;

  @NonNull
  public final Button buttonRejectImage;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final Button buttonEmail;

  @NonNull
  public final Button buttonCall;

  @NonNull
  public final Button buttonSms;

  @NonNull
  public final TextView textCategory;

  @NonNull
  public final ImageView imageAdminThumbnail;

  @NonNull
  public final Button buttonPublishImage;

  @NonNull
  public final TextView textDate;

  /**
   * Google Mobile Ads banner view declared inside the layout; bind fails if the layout has no view
   * with R.id.ad_view.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final TextView textImageStatus;

  @NonNull
  public final LinearLayout layoutUserActions;

  @NonNull
  public final TextView textRegion;

  @NonNull
  public final TextView textPublishStatus;

  @NonNull
  public final TextView textPhone;

  @NonNull
  public final TextView textEmail;

  @NonNull
  public final TextView textAge;

  /**
   * Despite the layout_ prefix, the view under R.id.layout_image is cast to ImageView, so the
   * layout must declare an ImageView or a subclass of it.
   */
  @NonNull
  public final ImageView layoutImage;

  @NonNull
  public final Button buttonPublishAnons;

  @NonNull
  public final TextView textCity;

  @NonNull
  public final LinearLayout layoutManage;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final ImageView imageAnons;

  /**
   * Parameter order differs from field declaration order. The single positional call at the end of
   * bind must list the views in exactly this order; swapping two views of the same type would
   * compile yet bind the wrong views.
   */
  private ShowAnonsBinding(@NonNull FrameLayout rootView, @NonNull Button buttonReport,
      @NonNull AdView adView, @NonNull Button buttonRejectImage, @NonNull ImageView imageAdminThumbnail,
      @NonNull TextView textName, @NonNull TextView textContent, @NonNull TextView textCategory,
      @NonNull Button buttonEmail, @NonNull Button buttonCall, @NonNull Button buttonSms,
      @NonNull TextView textEmail, @NonNull TextView textAge, @NonNull ImageView imageAnons,
      @NonNull TextView textPublishStatus, @NonNull TextView textRegion, @NonNull ImageView layoutImage,
      @NonNull TextView textCity, @NonNull TextView textDate, @NonNull Button buttonPublishImage,
      @NonNull TextView textImageStatus,
      @NonNull Button buttonDelete, @NonNull Button buttonPublishAnons,
      @NonNull LinearLayout layoutUserActions, @NonNull TextView textPhone,
      @NonNull LinearLayout layoutManage) {
    this.rootView = rootView;
    this.buttonReport = buttonReport;
    this.buttonRejectImage = buttonRejectImage;
    this.buttonDelete = buttonDelete;
    this.buttonEmail = buttonEmail;
    this.buttonCall = buttonCall;
    this.buttonSms = buttonSms;
    this.textCategory = textCategory;
    this.imageAdminThumbnail = imageAdminThumbnail;
    this.buttonPublishImage = buttonPublishImage;
    this.textDate = textDate;
    this.adView = adView;
    this.textImageStatus = textImageStatus;
    this.layoutUserActions = layoutUserActions;
    this.textRegion = textRegion;
    this.textPublishStatus = textPublishStatus;
    this.textPhone = textPhone;
    this.textEmail = textEmail;
    this.textAge = textAge;
    this.layoutImage = layoutImage;
    this.buttonPublishAnons = buttonPublishAnons;
    this.textCity = textCity;
    this.layoutManage = layoutManage;
    this.textName = textName;
    this.textContent = textContent;
    this.imageAnons = imageAnons;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ShowAnonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowAnonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment, so the LayoutInflater uses parent only to build the
    // root's layout parameters. Attaching by hand lets bind receive the layout's own root rather
    // than the parent. When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.show_anons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowAnonsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed.
    int id;
    // The block is left either by the return at its end or by a break, so the code after it runs
    // only when some view was missing.
    missingId: {
      id = R.id.button_report;
      // The cast throws ClassCastException if a view with this id exists but is not a Button; only
      // a null result counts as missing.
      Button buttonReport = (Button) ViewFinder.findChildViewById(rootView, id);
      if (buttonReport == null) {
        break missingId;
      }

      id = R.id.ad_view;
      AdView adView = (AdView) ViewFinder.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.button_reject_image;
      Button buttonRejectImage = (Button) ViewFinder.findChildViewById(rootView, id);
      if (buttonRejectImage == null) {
        break missingId;
      }

      id = R.id.image_admin_thumbnail;
      ImageView imageAdminThumbnail = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageAdminThumbnail == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_category;
      TextView textCategory = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textCategory == null) {
        break missingId;
      }

      id = R.id.button_email;
      Button buttonEmail = (Button) ViewFinder.findChildViewById(rootView, id);
      if (buttonEmail == null) {
        break missingId;
      }

      id = R.id.button_call;
      Button buttonCall = (Button) ViewFinder.findChildViewById(rootView, id);
      if (buttonCall == null) {
        break missingId;
      }

      id = R.id.button_sms;
      Button buttonSms = (Button) ViewFinder.findChildViewById(rootView, id);
      if (buttonSms == null) {
        break missingId;
      }

      id = R.id.text_email;
      TextView textEmail = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textEmail == null) {
        break missingId;
      }

      id = R.id.text_age;
      TextView textAge = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textAge == null) {
        break missingId;
      }

      id = R.id.image_anons;
      ImageView imageAnons = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageAnons == null) {
        break missingId;
      }

      id = R.id.text_publish_status;
      TextView textPublishStatus = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textPublishStatus == null) {
        break missingId;
      }

      id = R.id.text_region;
      TextView textRegion = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textRegion == null) {
        break missingId;
      }

      id = R.id.layout_image;
      ImageView layoutImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (layoutImage == null) {
        break missingId;
      }

      id = R.id.text_city;
      TextView textCity = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textCity == null) {
        break missingId;
      }

      id = R.id.text_date;
      TextView textDate = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.button_publish_image;
      Button buttonPublishImage = (Button) ViewFinder.findChildViewById(rootView, id);
      if (buttonPublishImage == null) {
        break missingId;
      }

      id = R.id.text_image_status;
      TextView textImageStatus = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textImageStatus == null) {
        break missingId;
      }

      id = R.id.button_delete;
      Button buttonDelete = (Button) ViewFinder.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.button_publish_anons;
      Button buttonPublishAnons = (Button) ViewFinder.findChildViewById(rootView, id);
      if (buttonPublishAnons == null) {
        break missingId;
      }

      // Lookups run in a fixed order, so when several ids are absent only the first one reached is
      // reported. For example, if both text_age and text_phone are missing, the exception names
      // text_age.
      id = R.id.layout_user_actions;
      LinearLayout layoutUserActions = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutUserActions == null) {
        break missingId;
      }

      id = R.id.text_phone;
      TextView textPhone = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (textPhone == null) {
        break missingId;
      }

      id = R.id.layout_manage;
      LinearLayout layoutManage = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutManage == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the field order; the root cast
      // here is the last point where bind can fail.
      return new ShowAnonsBinding((FrameLayout) rootView, buttonReport, adView, buttonRejectImage,
          imageAdminThumbnail, textName, textContent, textCategory, buttonEmail, buttonCall, buttonSms,
          textEmail, textAge, imageAnons, textPublishStatus, textRegion, layoutImage, textCity,
          textDate, buttonPublishImage, textImageStatus, buttonDelete, buttonPublishAnons,
          layoutUserActions, textPhone, layoutManage);
    }
    // getResourceName turns the numeric id back into its resource name for the message, and throws
    // Resources.NotFoundException if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers of bind and inflate never receive a
    // partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
