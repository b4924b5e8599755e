/*
 * Lets a caller pick a photo from the camera or from a gallery app, writes it into a working copy,
 * the photo file and a thumbnail file, and then shows the thumbnail in a given ImageView.
 * selectPhoto stores the target view and files in fields, creates the working copy if it is
 * absent, and shows a dialog. Picking an option records it in choice, creates a temporary camera
 * file and, when storage permission is held, starts the camera or gallery activity. The result
 * comes back through onActivityResult, which dispatches by request code to handleCameraResult or
 * handleGalleryResult. onRequestPermissionsResult replays the recorded choice once request 123 is
 * granted, so selectPhoto must run before any result arrives.
 */
package com.pl.ajoinfinity.gejanonsepolska;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.pl.ajoinfinity.gaymendating.R;

import java.io.File;
import java.io.IOException;

import logging.Logger;

public class SelectPicture extends AppCompatActivity {
    /**
     * photoFile and thumbnailFile come from the caller of selectPhoto, originalFile is a fixed
     * file under getFilesDir, and cameraFile is made by createTempFile; all of them are read later
     * by the result handlers.
     */
    File photoFile;
    File thumbnailFile;
    File originalFile;
    File cameraFile;
    /**
     * Holds the exact label picked in the dialog; onRequestPermissionsResult compares it with the
     * same literals, so changing a label in one place breaks the other.
     */
    String choice;
    ImageView imageView;

    /**
     * onActivityResult tells the camera and gallery results apart by these codes, so the two
     * values must differ.
     */
    int requestCameraCode = 200;
    int requestGalleryCode = 201;
    static String ORIGINAL_FILE_NAME = "originalBitmapFile.bmp";

    /**
     * Scales first and then writes both outputs from the same scaled bitmap; reassigning the
     * parameter only changes the local reference.
     */
    public static void saveScaledBitmaps(Bitmap bitmap, File photoFileScaled, File thumbnailFileScaled) {
        bitmap = AppUtils.scaleBitmap(bitmap);

        AppUtils.saveBitmap(bitmap, photoFileScaled);
        AppUtils.saveThumbnail(bitmap, thumbnailFileScaled);
    }

    private void launchCamera() {
        Logger.info("SelectPicture", "cameraIntent: destinationFileTemp: " + cameraFile);
        Logger.info("SelectPicture", "cameraIntent: Uri.fromFile destinationFileTemp: " + Uri.fromFile(cameraFile));
        // The authority comes from a string resource and must match a FileProvider declared in the
        // manifest, or getUriForFile throws.
        android.net.Uri photoURI = FileProvider.getUriForFile(this, getString(R.string.external_files_provider), cameraFile);
        // The old camera file is removed before the capture so that a stale image cannot be read
        // back if the camera writes nothing; the current thumbnail stays until a new one is made.
        if (cameraFile.exists()) {
            cameraFile.delete();
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image into cameraFile, which is why
        // handleCameraResult reads that file and ignores the returned Intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        // When AppUtils.canResolveIntent reports false, a toast is shown and no activity is
        // started.
        if (AppUtils.canResolveIntent(cameraIntent, getBaseContext())) {
            startActivityForResult(cameraIntent, requestCameraCode);
        } else {
            AppUtils.showToast(this, "Error. Cannot launch activity");
        }
    }

    /**
     * If creation throws, cameraFile keeps its earlier value, which is null on the first call;
     * both callers check for null before launching.
     */
    private void createTempFile() {
        try {
            cameraFile = AppUtils.createTempImageFile(this, ".tmp", ".jpg");
        } catch (Exception e) {
            Logger.info("SelectPicture", "onClick: rozne cannot create temporary file");
            e.printStackTrace();
        }
    }

    private void launchGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        if (AppUtils.canResolveIntent(intent, getBaseContext())) {
            startActivityForResult(Intent.createChooser(intent, "Select File"), requestGalleryCode);
        } else {
            AppUtils.showToast(this, "Error. Cannot launch activity.");
        }
    }

    /**
     * Clears the view, loads cameraFile, scales only images wider than 1080 px (a 4000 px capture
     * is scaled, a 1080 px one is not), then writes the working copy, the photo and the thumbnail,
     * and shows the thumbnail. If loading returns null, nothing is written and the view stays
     * empty.
     */
    private void handleCameraResult(Intent data) {
        // clear the original view
        try{
            // The empty catch lets a missing view leave the rest of the saving untouched.
            imageView.setImageBitmap(null);
        }catch (Exception e){}

        // load the bitmap from the camera to memory
        Bitmap bitmap;
        if(cameraFile != null){
            Logger.info("SelectPicture", "onCaptureImageResult: 1 destinationfile size: " + cameraFile.length());
            bitmap = AppUtils.loadBitmap(cameraFile);
            if (bitmap != null) {
                if (bitmap.getWidth() > 1080) {
                    bitmap = AppUtils.scaleBitmap(bitmap);
                }
                AppUtils.writeBitmap(bitmap, originalFile, false);

                // save the loaded bitmap as the photo
                AppUtils.saveBitmap(bitmap, photoFile);

                // create thumbnail from the photo
                AppUtils.createThumbnail(photoFile, thumbnailFile);
                Logger.info("SelectPicture", "onCaptureImageResult: 2 destinationfile size: " + photoFile.length());

                // show thumbnail
                try{
                    imageView.setImageBitmap(AppUtils.loadBitmap(thumbnailFile));
                }catch (Exception e){}

            }
        }

    }

    /**
     * Unlike the camera path, it always scales, and it writes the thumbnail from the in-memory
     * bitmap. An IOException only shows a toast; the view then still loads thumbnailFile, which
     * holds the earlier thumbnail.
     */
    private void handleGalleryResult(Intent intent) {
            Bitmap bitmap = null;
            Logger.info("SelectPicture", "onSelectFromGalleryResult: ...");
            if (intent != null) {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), intent.getData());
                    bitmap = AppUtils.scaleBitmap(bitmap);

                    AppUtils.writeBitmap(bitmap, originalFile, false);
                    AppUtils.saveThumbnail(bitmap, thumbnailFile);
                    AppUtils.saveBitmap(bitmap, photoFile);

                } catch (IOException e) {
                    e.printStackTrace();
                    AppUtils.showToast(this, "Error. Cannot read the image.");
                }
            }
            if(imageView != null && thumbnailFile != null) {
                try{
                    imageView.setImageBitmap(AppUtils.loadBitmap(thumbnailFile));
                } catch (Exception e){}
            }
    }

    // this is calling when activity chosen from intent returns the data
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the files and the view keep their previous
        // contents.
        if (resultCode == AppCompatActivity.RESULT_OK) {

            if (requestCode == requestGalleryCode) {
                handleGalleryResult(data);
            } else if (requestCode == requestCameraCode) {
                handleCameraResult(data);
            }
        }
    }

    // this is for requesting permission (it fires when permission is given or rejected)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.info("SelectPicture", "onRequestPermissionsResult: SelectPicture.");

        // Only request code 123 is handled, and only once a dialog choice exists; a "Cancel"
        // choice matches neither branch below.
        if (requestCode == 123 && choice != null) {
            // An empty grantResults array means the request was interrupted, and it is treated
            // like a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createTempFile();
                if(cameraFile == null){
                    AppUtils.showToast(this, "Error");
                } else {
                    if (choice.equals("Take Photo")) {
                        launchCamera();
                    } else if (choice.equals("Choose from Library")) {
                        launchGallery();
                    }

                }
            } else {
                Logger.info("SelectPicture", "onRequestPermissionsResult: permission denied");
                AppUtils.showToast(this, "Permission error");
            }
        }
    }

    /**
     * selects photo with camera or gallery
     * thumbnailFile current thumbnail
     * photoFile current/new photo
     */
    public void selectPhoto(ImageView imageView, File photoFileIn, File thumbnailFileIn) {
        this.imageView = imageView;
        this.thumbnailFile = thumbnailFileIn;
        this.photoFile = photoFileIn;
        // The fixed name means every selection overwrites the same working copy; createNewFile
        // does nothing when the file already exists.
        originalFile = new File(getFilesDir(), ORIGINAL_FILE_NAME);
        try {
            originalFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Add Photo!");
        // Kept because inside the anonymous listener this refers to the listener, not the
        // activity.
        final SelectPicture activity = this;

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                choice = items[item].toString();
                if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                } else {
                    boolean permissionWriteOK =     // if we have not user agreed for storage or not
                            AppUtils.hasStoragePermission((Activity) activity);

                    // temp file to store and process the camera/gallery intent
                    createTempFile();
                    // Both options need cameraFile, even the gallery, which never uses it. Without
                    // permission nothing starts here; the only other path is
                    // onRequestPermissionsResult replaying choice.
                    if(permissionWriteOK && cameraFile != null){

                        switch (items[item].toString()) {
                            case "Take Photo":
                                Logger.info("SelectPicture", "onClick: take photo");
                                launchCamera();
                                break;
                            case "Choose from Library":
                                Logger.info("SelectPicture", "onClick: library");
                                launchGallery();
                                break;
                        }
                    }
                }
            }
        });
        builder.show();
    }
}
