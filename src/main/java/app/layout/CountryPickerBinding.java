package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hbb20.CountryCodePicker;

import com.pl.ajoinfinity.gejanonsepolska.R;

import views.ViewFinder;

/**
 * Typed references to the views of R.layout.country_picker. Every field is non-null because bind
 * builds an instance only when all 28 child views are found.
 */
public final class CountryPickerBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final EditText codeInput;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final Button extraButton;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final EditText firstInput;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final NumberPicker numberPicker;

  @NonNull
  public final CheckBox optionCheckBox;

  @NonNull
  public final EditText secondInput;

  @NonNull
  public final Button helpButton;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final Button skipButton;

  /**
   * Private, so instances come only from bind after every lookup has succeeded. Parameters follow
   * the lookup order in bind, not the field order.
   */
  private CountryPickerBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox checkBox,
      @NonNull Button confirmButton, @NonNull Button cancelButton, @NonNull Button helpButton,
      @NonNull CountryCodePicker countryCodePicker, @NonNull TextView titleText,
      @NonNull CheckBox optionCheckBox, @NonNull Button backButton, @NonNull Button nextButton,
      @NonNull Button skipButton, @NonNull EditText firstInput, @NonNull EditText secondInput,
      @NonNull Button submitButton, @NonNull Button resetButton, @NonNull EditText codeInput,
      @NonNull NumberPicker numberPicker, @NonNull TextView summaryText,
      @NonNull LinearLayout progressContainer, @NonNull Button actionButton,
      @NonNull ProgressBar progressBar, @NonNull Button closeButton, @NonNull TextView captionText,
      @NonNull TextView subtitleText, @NonNull TextView footerText, @NonNull TextView hintText,
      @NonNull EditText messageInput, @NonNull Button extraButton, @NonNull ImageView iconImage) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.backButton = backButton;
    this.cancelButton = cancelButton;
    this.captionText = captionText;
    this.checkBox = checkBox;
    this.codeInput = codeInput;
    this.confirmButton = confirmButton;
    this.countryCodePicker = countryCodePicker;
    this.extraButton = extraButton;
    this.footerText = footerText;
    this.firstInput = firstInput;
    this.iconImage = iconImage;
    this.hintText = hintText;
    this.progressContainer = progressContainer;
    this.messageInput = messageInput;
    this.nextButton = nextButton;
    this.subtitleText = subtitleText;
    this.numberPicker = numberPicker;
    this.optionCheckBox = optionCheckBox;
    this.secondInput = secondInput;
    this.helpButton = helpButton;
    this.closeButton = closeButton;
    this.resetButton = resetButton;
    this.progressBar = progressBar;
    this.submitButton = submitButton;
    this.titleText = titleText;
    this.summaryText = summaryText;
    this.skipButton = skipButton;
  }

  /**
   * This is the RelativeLayout that was passed to bind.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so parent only supplies layout params and the
    // view is added by hand before bind runs. parent must be non-null when attachToParent is true,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.country_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryPickerBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the first view not found.
    // The block completes only by returning.
    missingId: {
      id = R.id.check_box;
      // A null result counts as missing. A view of another type under this ID throws
      // ClassCastException at the cast instead.
      CheckBox checkBox = (CheckBox) ViewFinder.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.help_button;
      Button helpButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.country_code_picker;
      // The layout must declare a com.hbb20 CountryCodePicker under this ID for the cast to pass.
      CountryCodePicker countryCodePicker = (CountryCodePicker) ViewFinder.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.option_check_box;
      CheckBox optionCheckBox = (CheckBox) ViewFinder.findChildViewById(rootView, id);
      if (optionCheckBox == null) {
        break missingId;
      }

      id = R.id.back_button;
      Button backButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.first_input;
      EditText firstInput = (EditText) ViewFinder.findChildViewById(rootView, id);
      if (firstInput == null) {
        break missingId;
      }

      id = R.id.second_input;
      EditText secondInput = (EditText) ViewFinder.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.reset_button;
      Button resetButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.code_input;
      EditText codeInput = (EditText) ViewFinder.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.number_picker;
      NumberPicker numberPicker = (NumberPicker) ViewFinder.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      id = R.id.summary_text;
      TextView summaryText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.progress_container;
      LinearLayout progressContainer = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.action_button;
      Button actionButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.close_button;
      Button closeButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (closeButton == null) {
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

      id = R.id.footer_text;
      TextView footerText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.message_input;
      EditText messageInput = (EditText) ViewFinder.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.extra_button;
      Button extraButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (extraButton == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout, or this cast throws ClassCastException. The
      // argument order must match the constructor; many arguments share a type, so a swap still
      // compiles.
      return new CountryPickerBinding((RelativeLayout) rootView, checkBox, confirmButton,
          cancelButton, helpButton, countryCodePicker, titleText, optionCheckBox, backButton,
          nextButton, skipButton, firstInput, secondInput, submitButton, resetButton, codeInput,
          numberPicker, summaryText, progressContainer, actionButton, progressBar, closeButton,
          captionText, subtitleText, footerText, hintText, messageInput, extraButton, iconImage);
    }
    // Reached only through a break. getResourceName throws Resources.NotFoundException if these
    // resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
