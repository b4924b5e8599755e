package com.pl.ajoinfinity.gejanonsepolska.newAnonse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.firebase.storage.UploadTask;
import com.pl.ajoinfinity.gejanonsepolska.Fragments.WybierzMiasto;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import app.ads.AdsManager;
import app.anons.AnonseViewModel;
import app.anons.AuthHelper;
import app.anons.CountryUtils;
import app.anons.ImageUtils;
import app.anons.PhoneVerifier;
import app.layout.CountryPickerBinding;
import databinding.PhotoBinding;
import logging.Logger;
import photo.BitmapBinder;
import photo.PhotoPresenter;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;

/**
 * The new-ad form: name, age, text, e-mail, a phone number verified by SMS, category, region and
 * city (chosen in WybierzMiasto) and a photo. Sending stores the photo and its thumbnail in the
 * app's files, sends the ad for the signed-in user, offers an interstitial and closes. The extra
 * "reklama" says whether the interstitial is loaded and offered.
 */
public class CreateNewAnons2 extends AppCompatActivity {
    private static final String TAG = "CreateNewAnons2";

    /**
     * Numbered apart from SearchFilterFragment's codes. Each screen maps only its own results, so
     * the two sets need not agree.
     */
    private static final int REQUEST_CATEGORY = 1;
    private static final int REQUEST_REGION = 2;
    private static final int REQUEST_CITY = 3;

    private CountryPickerBinding binding;
    private AnonseViewModel viewModel;
    private PhotoPresenter photoPresenter;
    private AdsManager adsManager;
    private boolean showAds;

    // Anons builds its database paths from these; "" stands for any.
    private String kategoria = "";
    private String region = "";
    private String miasto = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CountryPickerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // the view model is shared through the application, not this activity
        viewModel = new ViewModelProvider((ViewModelStoreOwner) getApplication()).get(AnonseViewModel.class);

        // Binds against the whole content root, so the photo views must be inside the country
        // picker layout.
        PhotoBinding photoBinding = PhotoBinding.bind(binding.getRoot());
        photoPresenter = new PhotoPresenter(this, this, viewModel, photoBinding);
        new BitmapBinder(this, viewModel, photoBinding);

        // the same range as the search filter's
        binding.ageNumberPicker.setMinValue(18);
        binding.ageNumberPicker.setMaxValue(100);

        // Starts on the country of the default locale, so its calling code prefixes the number
        // until the user picks another.
        binding.countryCodePicker.setCountryForNameCode(CountryUtils.getDefaultCountryLocale(this).getCountry());
        // Links phoneInput to the picker. formatPhoneWithCode later reads both to build the full
        // number.
        binding.countryCodePicker.registerCarrierNumberEditText(binding.phoneInput);
        binding.verifyPhoneButton.setOnClickListener(PhoneVerifier.INSTANCE.createVerifyClickListener(
                this, binding.countryCodePicker, binding.verifyPhoneButton));

        binding.categoryButton.setOnClickListener(v -> choose("KATEGORIA", REQUEST_CATEGORY));
        binding.regionButton.setOnClickListener(v -> choose("REGION", REQUEST_REGION));
        binding.cityButton.setOnClickListener(v -> choose(null, REQUEST_CITY));
        binding.sendButton.setOnClickListener(v -> sendAnons());

        // Without the extra this is false: no interstitial is loaded, and none is shown on send.
        showAds = getIntent().getBooleanExtra("reklama", false);
        adsManager = new AdsManager(this, viewModel, ImageUtils.INSTANCE, getString(R.string.publisher_id), true, true);
        if (showAds) {
            adsManager.loadInterstitial();
        }
    }

    private void choose(String cowybieram, int requestCode) {
        startActivityForResult(WybierzMiasto.intent(this, cowybieram), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WybierzMiasto answers with RESULT_CANCELED, so only the data tells a choice from back.
        String wynik = data == null ? null : data.getStringExtra("wynik");
        Logger.log(TAG, "onActivityResult: " + requestCode + " wynik: " + wynik);
        if (wynik == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CATEGORY:
                kategoria = wynik;
                binding.categoryButton.setText(wynik);
                break;
            case REQUEST_REGION:
                region = wynik;
                binding.regionButton.setText(wynik);
                break;
            case REQUEST_CITY:
                miasto = wynik;
                binding.cityButton.setText(wynik);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After a grant the picker's @AfterPermissionGranted takePicture runs again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, photoPresenter.getPicker());
    }

    private void sendAnons() {
        // The verification check is made on this exact string, so a number changed after verifying
        // fails it.
        String telefon = PhoneVerifier.INSTANCE.formatPhoneWithCode(binding.countryCodePicker, binding.phoneInput);
        if (!PhoneVerifier.INSTANCE.isPhoneVerified(this, telefon)) {
            ImageUtils.showSnackbarResource(this, R.string.verify_phone_first);
            return;
        }

        // Boolean.TRUE.equals treats a null flag as no image.
        boolean hasImage = Boolean.TRUE.equals(viewModel.getAddedFlag().getValue());
        if (hasImage) {
            // Saved before Anons is built and sent, under the file names Anons itself declares.
            Bitmap bitmap = (Bitmap) viewModel.getBitmapData().getValue();
            ImageUtils.saveBitmapToFile(bitmap, new File(getFilesDir(), Anons.UPLOAD_IMAGE_FILE), true);
            ImageUtils.saveThumbnailToFile(bitmap, new File(getFilesDir(), Anons.UPLOAD_THUMBNAIL_FILE));
        }

        // An unchosen category, region or city goes out as "", which stands for any.
        Anons anons = new Anons(AuthHelper.getUid(),
                binding.nameInput.getText().toString(),
                binding.ageNumberPicker.getValue(),
                binding.textInput.getText().toString(),
                binding.emailInput.getText().toString(),
                telefon,
                kategoria,
                region,
                miasto,
                hasImage);
        // A null task is taken as nothing to wait for, and the screen closes at once.
        UploadTask upload = anons.sendAnons(this);

        if (upload == null) {
            onAnonsSent();
        } else {
            // the screen waits for the image upload
            binding.progressBar.setVisibility(View.VISIBLE);
            // onAnonsSent runs on success and on failure alike. A listener tied to the activity is
            // removed when it stops, so leaving mid-upload skips it.
            upload.addOnCompleteListener(this, task -> onAnonsSent());
        }
    }

    private void onAnonsSent() {
        // Also runs when the bar was never shown; setting GONE then changes nothing.
        binding.progressBar.setVisibility(View.GONE);
        // the main list reloads on its next resume and shows the new ad
        viewModel.reloadPending = true;
        if (showAds) {
            // finish is passed as the callback, so the form stays open until the interstitial
            // returns control.
            adsManager.showInterstitialWithCallback(this::finish);
        } else {
            finish();
        }
    }
}
