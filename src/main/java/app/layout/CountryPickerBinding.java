/*
 * Holds typed references to the views of the country_picker layout: four EditText inputs, six
 * buttons, a NumberPicker, a ProgressBar and a CountryCodePicker. inflate builds the tree and
 * passes it to bind. bind looks each id up in turn and either constructs the binding or throws a
 * NullPointerException naming the first id it could not find. The object keeps only these
 * references, and getRoot returns the RelativeLayout at the top of the tree.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hbb20.CountryCodePicker;

import com.pl.ajoinfinity.gejanonsepolska.R;

import views.ViewFinder;

/**
 * Typed references to the views of R.layout.country_picker, the new-ad form of CreateNewAnons2.
 * Every field is non-null because bind builds an instance only when all 13 child views are found.
 */
public final class CountryPickerBinding {
  /**
   * bind casts the inflated root to this type, so the layout's top-level element must be a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NumberPicker ageNumberPicker;

  @NonNull
  public final Button categoryButton;

  @NonNull
  public final Button cityButton;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final Button enterCodeButton;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button regionButton;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final EditText textInput;

  @NonNull
  public final Button verifyPhoneButton;

  /**
   * Arguments arrive in lookup order rather than field order. The call at the end of bind depends
   * on this exact sequence, and the compiler cannot catch a swap between the several Button or
   * EditText parameters.
   */
  private CountryPickerBinding(@NonNull RelativeLayout rootView,
      @NonNull Button verifyPhoneButton, @NonNull CountryCodePicker countryCodePicker,
      @NonNull Button regionButton, @NonNull Button cityButton, @NonNull Button categoryButton,
      @NonNull EditText nameInput, @NonNull EditText emailInput, @NonNull Button sendButton,
      @NonNull EditText phoneInput, @NonNull NumberPicker ageNumberPicker,
      @NonNull Button enterCodeButton, @NonNull ProgressBar progressBar,
      @NonNull EditText textInput) {
    this.rootView = rootView;
    this.ageNumberPicker = ageNumberPicker;
    this.categoryButton = categoryButton;
    this.cityButton = cityButton;
    this.countryCodePicker = countryCodePicker;
    this.emailInput = emailInput;
    this.enterCodeButton = enterCodeButton;
    this.nameInput = nameInput;
    this.phoneInput = phoneInput;
    this.progressBar = progressBar;
    this.regionButton = regionButton;
    this.sendButton = sendButton;
    this.textInput = textInput;
    this.verifyPhoneButton = verifyPhoneButton;
  }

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
    // The parent supplies layout parameters only. When attachToParent is true the root is added by
    // hand, which needs a non-null parent, and bind still receives the layout's own root.
    View root = inflater.inflate(R.layout.country_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryPickerBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this labeled block with id still set to the failing resource, so
    // the code after the block can name it.
    missingId: {
      id = R.id.verify_phone_button;
      Button verifyPhoneButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (verifyPhoneButton == null) {
        break missingId;
      }

      id = R.id.country_code_picker;
      // CountryCodePicker comes from the com.hbb20 library; the layout must declare that class or
      // a subclass under this id, or the cast fails.
      CountryCodePicker countryCodePicker = (CountryCodePicker) ViewFinder.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.region_button;
      Button regionButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (regionButton == null) {
        break missingId;
      }

      id = R.id.city_button;
      Button cityButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (cityButton == null) {
        break missingId;
      }

      id = R.id.category_button;
      Button categoryButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (categoryButton == null) {
        break missingId;
      }

      id = R.id.name_input;
      EditText nameInput = (EditText) ViewFinder.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.email_input;
      EditText emailInput = (EditText) ViewFinder.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.send_button;
      Button sendButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.phone_input;
      EditText phoneInput = (EditText) ViewFinder.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.age_number_picker;
      NumberPicker ageNumberPicker = (NumberPicker) ViewFinder.findChildViewById(rootView, id);
      if (ageNumberPicker == null) {
        break missingId;
      }

      // The field enterCodeButton maps to R.id.enter_code_button_id, which keeps an _id suffix
      // unlike the other ids.
      id = R.id.enter_code_button_id;
      Button enterCodeButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (enterCodeButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_input;
      EditText textInput = (EditText) ViewFinder.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; a root that is not a RelativeLayout fails at
      // this cast with a ClassCastException.
      return new CountryPickerBinding((RelativeLayout) rootView, verifyPhoneButton,
          countryCodePicker, regionButton, cityButton, categoryButton, nameInput, emailInput,
          sendButton, phoneInput, ageNumberPicker, enterCodeButton, progressBar, textInput);
    }
    // Converts the id to its resource name for the message; every failed lookup in bind surfaces
    // as this exception rather than a null return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
