/*
 * Shows one ad (Anons) received in the "anons" extra and sets up its controls for the ShowMode
 * given in the "typStrony" extra. onCreate does all the setup: it gets a MainViewModel scoped to
 * the Application, builds BlockManager, ReportHelper and the banner ad, fills the text views, and
 * starts the image loads through AnonsImageLoader. The contact buttons hand the ad's email or
 * phone number to other apps. The moderation buttons call Anons methods and then finish the
 * activity. Deleting also sets viewModel.anonsDeleted, so other components that share the view
 * model can react to it. Tapping the photo opens showPicture only when the full-image loader
 * reports AVAILABLE.
 */
package com.pl.ajoinfinity.gejanonsepolska;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.android.gms.ads.AdView;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.m_2;
import com.pl.ajoinfinity.gaymendating.R;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import ads.BannerAdManager;
import logging.Logger;
import moderation.BlockManager;
import moderation.ReportHelper;
import viewmodel.MainViewModel;

public class ShowAnons extends AppCompatActivity {
    /**
     * These fields are assigned in onCreate and read by the click listeners registered there.
     */
    ImageView photoView = null;
    Anons anons = null;
    Button reportButton;
    App app;
    ReportHelper reportHelper;
    private MainViewModel viewModel;
    private BlockManager actionHandler;
    AdView adView;

    /**
     * Sent through the intent as a Serializable extra; the switch in onCreate uses it to choose
     * which layouts and buttons are visible.
     */
    enum ShowMode{
        SHOW_ANONS,
        USUN_ZMIEN_ANONS,
        ADMIN
    }

    /**
     * When the loader's status is anything other than AVAILABLE, the tap is ignored; otherwise the
     * ad is passed on as the "anons" extra.
     */
    private void openFullImage(AnonsImageLoader mAnonsImageLoader, Context context, Anons anons, Activity activity, View view) {
        if(mAnonsImageLoader.getStatus() == AnonsImageLoader.ImageStatus.AVAILABLE) {
            Intent intent = new Intent(context, showPicture.class);
            intent.putExtra("anons", anons);

            if (AppUtils.canResolveIntent(intent, getBaseContext())) {
                Logger.info("ShowAnons", "onClick: intent");
                startActivity(intent);
            } else {
                AppUtils.showToast(activity, "Error. Cannot launch activity.");
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_anons);
        final Activity host = this;
        app = (App) getApplication();
        photoView = findViewById(R.id.photoImageView);

        final Button btnPhone = (Button) findViewById(R.id.btnPhone);
        Button btnSms = (Button) findViewById(R.id.btnSendSMS);
        Button btnEmail = (Button) findViewById(R.id.btnSendEmail);

        // ads
        adView = findViewById(R.id.adView);

        // The owner is the Application cast to ViewModelStoreOwner, so the MainViewModel outlives
        // this activity and is shared with other users of that owner; the cast throws if the
        // Application does not implement the interface.
        this.viewModel = new ViewModelProvider(
                (ViewModelStoreOwner) getApplication()
        )
                .get(MainViewModel.class);

        this.actionHandler = new BlockManager(this, this.viewModel);
        BannerAdManager bannerAdManager = new BannerAdManager(this, this.viewModel);
        bannerAdManager.loadBanner(adView);


        // Stored both as a final local, for the listeners, and in the field, for openFullImage and
        // the loaders.
        final Anons anons = (Anons) getIntent().getSerializableExtra("anons");
        this.anons = anons;
        this.reportHelper = new ReportHelper(ShowAnons.this, anons, this.actionHandler, this.viewModel);

        ImageView ikonaZFotka = (ImageView) findViewById(R.id.hasImageImageView);


        // mode of the page: viewing, editing own ad, or admin review
        ShowMode typStrony = (ShowMode) getIntent().getSerializableExtra("typStrony");
        Logger.info("ShowAnons", "onCreate: typStrony: " + typStrony);

        switch (typStrony) {
            case SHOW_ANONS:
                findViewById(R.id.usunZmienLinearLayout).setVisibility(View.GONE);
                findViewById(R.id.zadzwonSmsEmailLinearLayout).setVisibility(View.VISIBLE);

                this.reportButton = (Button) findViewById(R.id.reportContentButton);
                this.reportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowAnons.this.reportHelper.report();
                    }
                });

                // In plain view mode it also calls into the database at "admin/checkadmin"; the
                // listener passed there reveals the edit row, the accept buttons and the publish
                // status.
                if (FirebaseDatabase.getInstance() != null) {
                    FirebaseDatabase.getInstance()
                            .getReference()
                            .child("admin/checkadmin")
                            .B(1)
                            .j(new f5.h_2<Void>() {
                                @Override
                                public void c(Void avoid) {
                                    findViewById(R.id.usunZmienLinearLayout).setVisibility(View.VISIBLE);
                                    findViewById(R.id.akceptujZdjecieButton).setVisibility(View.VISIBLE);
                                    findViewById(R.id.AkceptujAnonsButton).setVisibility(View.VISIBLE);

                                    findViewById(R.id.publish_status).setVisibility(View.VISIBLE);
                                }
                            });

                }
                break;
            // The owner's own-ad mode shows the edit row and hides the contact row.
            case USUN_ZMIEN_ANONS:
                findViewById(R.id.usunZmienLinearLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.zadzwonSmsEmailLinearLayout).setVisibility(View.GONE);
                break;

            // Admin mode also shows the image-removal and accept buttons and loads the server
            // thumbnail into a separate admin view.
            case ADMIN:
                findViewById(R.id.usunZmienLinearLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.zadzwonSmsEmailLinearLayout).setVisibility(View.GONE);
                findViewById(R.id.usunZdjecieButton).setVisibility(View.VISIBLE);
                findViewById(R.id.akceptujZdjecieButton).setVisibility(View.VISIBLE);
                ImageView thumbnailAdmin = (ImageView) findViewById(R.id.thumbnailAdmin);
                thumbnailAdmin.setVisibility(View.VISIBLE);
                AnonsImageLoader mAnonsImageLoader = new AnonsImageLoader(this.anons, this, Anons.StorageFileType.SERVER_THUMBNAIL_FILE);
                mAnonsImageLoader.showMode = ShowMode.ADMIN;
                mAnonsImageLoader.load(thumbnailAdmin, FirebaseStorage.getInstance().k());
                break;

            default:
                Logger.warn("ShowAnons", "onCreate: wrong typStrony: " + typStrony);
                findViewById(R.id.usunZmienLinearLayout).setVisibility(View.GONE);
                findViewById(R.id.zadzwonSmsEmailLinearLayout).setVisibility(View.VISIBLE);
        }

        Logger.info("ShowAnons", "onCreate: wiek: " + anons.getWiek());
        Logger.info("ShowAnons", "onCreate: text: " + anons.getText());
        Logger.info("ShowAnons", "onCreate: timestamp: " + anons.getTimestamp());
        TextView textView1 = findViewById(R.id.anonsImieTextView);
        textView1.setText(anons.imie);
        TextView wiek = findViewById(R.id.wiekTextView);
        wiek.setText(String.valueOf(anons.getWiek()) + " " + getString(R.string.lat));
        TextView textViewTelefon = findViewById(R.id.telefonTextView);
        textViewTelefon.setText(anons.telefon);
        TextView textViewEmail = findViewById(R.id.emailTextView);
        textViewEmail.setText(anons.email);
        TextView textViewAnonsText = findViewById(R.id.anonsTextTextView);
        textViewAnonsText.setText(anons.text);
        TextView textViewKategoria = findViewById(R.id.kategoriaTextView);
        textViewKategoria.setText(anons.kategoria);
        // The values "dowolne" and "dowolny" are skipped, so those views keep their layout text.
        if (!"dowolne".equals(anons.miasto))
            ((TextView) findViewById(R.id.miastoTextView)).setText(anons.miasto);
        if (!"dowolny".equals(anons.region))
            ((TextView) findViewById(R.id.regionTextView)).setText(anons.region);
        ((TextView) findViewById(R.id.anonsTimeTextView)).setText(TimeUtils.formatTimestamp(anons.getTimestamp()));

        // With an empty email the button is dimmed to 30% alpha and gets no listener, so tapping
        // it does nothing.
        if (anons.email.isEmpty()) {
            btnEmail.setClickable(false);
            btnEmail.setAlpha(.3f);
        } else
            btnEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (anons.email != null) {
                        // A mailto URI with ACTION_SENDTO opens only email apps; the chooser lets
                        // the user pick one.
                        android.content.Intent emailIntent = new android.content.Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", anons.getEmail(), null));
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Gay Personal Ads" + getString(R.string.odpowiedzNaOgloszenie));
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                        startActivity(android.content.Intent.createChooser(emailIntent, getString(R.string.wyslijEmail)));
                    }
                }
            });

        // With an empty phone number both the call and SMS buttons are disabled, because both use
        // the same number.
        if (anons.telefon.isEmpty()) {
            btnPhone.setClickable(false);
            btnPhone.setAlpha(.3f);
            btnSms.setClickable(false);
            btnSms.setAlpha(.3f);
        } else {
            btnPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String PhoneNumberStr = anons.telefon;
                    if (PhoneNumberStr != null) {
                        Uri telephoneNumber = Uri.fromParts("tel", PhoneNumberStr, null);
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed.
                        Intent dialerIntent = new Intent(Intent.ACTION_DIAL);
                        dialerIntent.setData(telephoneNumber);

                        if (AppUtils.canResolveIntent(dialerIntent, getBaseContext())) {
                            startActivity(dialerIntent);
                        } else {
                            AppUtils.showToast(host, "Error. Cannot launch activity.");
                        }
                    }
                }
            });
            btnSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (anons.telefon != null) {
                        // An sms: URI with ACTION_VIEW opens a messaging app addressed to the
                        // poster's number.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", anons.telefon, null));
                        if (AppUtils.canResolveIntent(intent, getBaseContext())) {
                            Logger.info("ShowAnons", "onClick: intent");
                            startActivity(intent);
                        } else {
                            AppUtils.showToast(host, "Error. Cannot launch activity.");
                        }
                    }
                }
            });
        }
        // Whenever the ad has an image, the pending-acceptance text starts out visible; the loader
        // callbacks below then hide it or set its message.
        if (anons.hasImage) {
            ikonaZFotka.setVisibility(View.VISIBLE);
            findViewById(R.id.fotoCzekaNaAkceptacjeTextView).setVisibility(View.VISIBLE);
        }else{
            ikonaZFotka.setVisibility(View.GONE);
            findViewById(R.id.fotoCzekaNaAkceptacjeTextView).setVisibility(View.GONE);
        }
        if (anons.hasImage) {

            // Both loaders target photoView; only the full-image loader is switched to admin mode,
            // and it also decides whether a tap can open the full image.
            final AnonsImageLoader thumbnailImageLoader = new AnonsImageLoader(this.anons, this, Anons.StorageFileType.SERVER_THUMBNAIL_FILE);
            final AnonsImageLoader photoImageLoader = new AnonsImageLoader(this.anons, this, Anons.StorageFileType.SERVER_IMAGE_FILE);

            // photoimageloader display a photo
            if (typStrony == ShowMode.ADMIN) {
                photoImageLoader.showMode = ShowMode.ADMIN;
            }

            // Only the thumbnail load's return value is kept. hidePendingMessage and
            // showPendingMessage are registered on it, and when it is null the pending text is
            // hidden at once.
            m_2 localTapi = thumbnailImageLoader.load(photoView, FirebaseStorage.getInstance().k());
            photoImageLoader.load(photoView, FirebaseStorage.getInstance().k());

            if(localTapi != null) {
                localTapi.j(argument -> hidePendingMessage(argument));
            }

            if(localTapi != null) {
                localTapi.g(argument -> showPendingMessage(argument));
            }else{
                findViewById(R.id.fotoCzekaNaAkceptacjeTextView).setVisibility(View.GONE);
            }

            // open the full photo when clicking on the photo view
            photoView.setOnClickListener(view -> openFullImage(photoImageLoader, this, anons, this, view));
        }
        if (typStrony == ShowMode.ADMIN) {
            Logger.info("ShowAnons", "onCreate: ADMIN");
            // Removing the image deletes both server files, drops the ad's image publication
            // request and closes the screen.
            findViewById(R.id.usunZdjecieButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.info("ShowAnons", "onClick: AdminClick. aid: " + anons.aid);
                    anons.deleteFile(host, Anons.StorageFileType.SERVER_IMAGE_FILE);
                    anons.deleteFile(host, Anons.StorageFileType.SERVER_THUMBNAIL_FILE);
                    anons.removeImagePublicRequest();
                    host.finish();
                }
            });
            // Accepting publishes the image, drops the same request and closes the screen.
            findViewById(R.id.akceptujZdjecieButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    anons.publishImage(host);
                    anons.removeImagePublicRequest();
                    host.finish();
                }
            });


        }
        // delete the annoucement
        findViewById(R.id.usunAnonsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                anons.deleteAnons(host);
                anons.removeFromAdminList(host);
                ShowAnons.this.viewModel.anonsDeleted = true;
                // Confirm
                Toast.makeText(host, R.string.anonsUsuniety, Toast.LENGTH_SHORT).show();
                host.finish();
            }
        });

        // Publish status
        final String public_status = anons.PUBLISH_STATUS == null ? "NULL" : anons.PUBLISH_STATUS;
        Logger.info("ShowAnons", "onCreate: anons: " + anons);
        ((TextView) findViewById(R.id.publish_status)).setText("public? " + public_status + " " + anons.anons_country);

        // accept and publish the announcement
        findViewById(R.id.AkceptujAnonsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                anons.publish_anons(host);
                anons.removeFromAdminList(host);
                host.finish();
            }
        });

    }

    /**
     * The argument is ignored; any call hides the pending-acceptance text.
     */
    private void hidePendingMessage(Object argument) {
        findViewById(R.id.fotoCzekaNaAkceptacjeTextView).setVisibility(View.GONE);
    }

    /**
     * Instead of hiding the label, this keeps it visible and replaces its text with the
     * publish-after-acceptance message.
     */
    private void showPendingMessage(Exception argument) {
        ((TextView) (findViewById(R.id.fotoCzekaNaAkceptacjeTextView))).setText(R.string.zdjecieZostanieOpublikowanePoAkceptacji);
    }
}
