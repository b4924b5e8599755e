/*
 * Each add-photo click creates a temp file name and URI, then a dialog lets the user choose camera
 * or gallery. The chosen bitmap comes back through a callback into updateBitmapInViewModel, which
 * resizes it, stores it, sets the has-photo flag and deletes the pending temp file. The
 * constructor clears any photo before wiring the four button listeners. pendingFileName is shared
 * state: createTempUri overwrites it on each add-photo click, and discardTempFile deletes whatever
 * file it names after each bitmap update.
 */
package photo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;

import app.anons.ImageUtils;
import logging.Logger;

import com.pl.ajoinfinity.gejanonsepolska.newAnonse.CreateNewAnons2;

import storage.TempFileStorage;

import databinding.PhotoBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Drives the photo screen: the add, reset, rotate and privacy buttons, and writes the chosen bitmap
 * into the view model.
 */
public final class PhotoPresenter {
    private final CreateNewAnons2 activity;
    private final PhotoViewModel viewModel;
    private final String TAG;
    private final TempFileStorage storage;
    private final GalleryCameraPicker picker;
    /**
     * Holds the latest temp file name; it starts as a placeholder until the first add-photo click
     * replaces it.
     */
    private String pendingFileName;
    public static final Companion Companion = new Companion(null);

    public PhotoPresenter(CreateNewAnons2 activity, LifecycleOwner owner,
                          PhotoViewModel viewModel, PhotoBinding binding) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.activity = activity;
        this.viewModel = viewModel;
        this.TAG = "naPresenter";
        this.storage = new TempFileStorage(this.activity);
        this.picker = new GalleryCameraPicker(this.activity);
        this.pendingFileName = "NaPresenterPhoto_error";
        // Runs before the listeners are set, so the screen starts with no bitmap and has-photo
        // false.
        resetPhoto();
        binding.addPhotoButton.setOnClickListener(v -> onAddPhotoClicked(this, v));
        binding.resetButton.setOnClickListener(v -> onResetClicked(this, v));
        binding.rotateButton.setOnClickListener(v -> onRotateClicked(this, v));
        binding.privacyButton.setOnClickListener(v -> onPrivacyClicked(this, v));
    }

    private static final void onAddPhotoClicked(PhotoPresenter presenter, View view) {
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        Logger.INSTANCE.log(presenter.TAG, "addPhoto clicked");
        CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(presenter.activity);
        // The temp URI is made when the dialog opens, before any choice, so Cancel or a gallery
        // pick also leaves a new pendingFileName.
        Uri tempUri = presenter.createTempUri();
        builder.setTitle("Add Photo!");
        builder.setItems(items, (dialog, which) -> onSourceChosen(items, presenter, tempUri,
                (DialogInterface) dialog, which));
        builder.show();
    }

    private static final void onResetClicked(PhotoPresenter presenter, View view) {
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        presenter.resetPhoto();
    }

    private static final void onRotateClicked(PhotoPresenter presenter, View view) {
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        // The rotate button turns the current bitmap by 90 degrees and stores it back; the value
        // passed may be null when no photo is set.
        Bitmap rotatedBitmap = ImageUtils.rotateBitmap(presenter.viewModel.getBitmapData().getValue(), 90.0f);
        presenter.setBitmap(rotatedBitmap);
    }

    private static final void onPrivacyClicked(PhotoPresenter presenter, View view) {
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://publisher.example/policies/privacy_policy.html"));
        // Opens the privacy policy only if some activity can handle the intent; otherwise it shows
        // an error message.
        if (ImageUtils.isIntentResolvable(intent, presenter.activity)) {
            presenter.activity.startActivity(intent);
        } else {
            ImageUtils.INSTANCE.showMessage(presenter.activity, "Error. Cannot launch activity.");
        }
    }

    /**
     * Static entry point for both callback classes, which hold the presenter as their receiver.
     */
    public static final void onBitmapPicked(PhotoPresenter presenter, Bitmap bitmap) {
        presenter.updateBitmapInViewModel(bitmap);
    }

    private final void discardTempFile() {
        this.storage.delete(this.pendingFileName);
    }

    private final Uri createTempUri() {
        // A millisecond timestamp makes names from clicks in different milliseconds differ, e.g.
        // temp_cam_pic_1000 then temp_cam_pic_2500.
        this.pendingFileName = "temp_cam_pic_" + System.currentTimeMillis();
        return this.storage.getUri(this.pendingFileName);
    }

    private static final void onSourceChosen(CharSequence[] items, PhotoPresenter presenter, Uri tempUri,
                                             DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        Intrinsics.checkNotNullParameter(tempUri, "tempUri");
        // The which index picks the item; Cancel only closes the dialog. Gallery picks receive
        // tempUri here too but never pass it on.
        if (Intrinsics.areEqual(items[which], "Cancel")) {
            dialog.dismiss();
            return;
        }
        String choice = items[which].toString();
        if (Intrinsics.areEqual(choice, "Take Photo")) {
            presenter.picker.captureImage(tempUri, new BitmapUpdateCallback(presenter));
        } else if (Intrinsics.areEqual(choice, "Choose from Library")) {
            presenter.picker.pickImage(new BitmapUpdateFromLibraryCallback(presenter));
        }
    }

    private final void resetPhoto() {
        Log.d(this.TAG, "reset_photo");
        this.viewModel.getHasPhotoData().setValue(false);
        this.viewModel.getBitmapData().setValue(null);
    }

    private final void setBitmap(Bitmap bitmap) {
        this.viewModel.getBitmapData().setValue(bitmap);
    }

    private final void updateBitmapInViewModel(Bitmap bitmap) {
        Logger.INSTANCE.log(this.TAG, "updateBitmapInViewModel");
        Logger.INSTANCE.log(this.TAG, "bitmap is null?: {" + (bitmap == null) + '}');
        if (bitmap != null) {
            // The bitmap is resized before storing, so the view model holds only the upload-size
            // version.
            bitmap = ImageUtils.resizeForUpload(bitmap);
            setBitmap(bitmap);
            Log.d(this.TAG, "bitmap: " + this.viewModel.getBitmapData().getValue());
            // The flag follows what the LiveData now holds, not the argument.
            if (this.viewModel.getBitmapData().getValue() == null) {
                this.viewModel.getHasPhotoData().setValue(false);
            } else {
                this.viewModel.getHasPhotoData().setValue(true);
            }
            Logger.INSTANCE.log(this.TAG, "zdjecieDodane: " + this.viewModel.getAddedFlag().getValue());
        }
        // Runs for a null bitmap too, so the pending temp file is deleted whether or not a photo
        // arrived.
        discardTempFile();
    }

    public final GalleryCameraPicker getPicker() {
        return this.picker;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
