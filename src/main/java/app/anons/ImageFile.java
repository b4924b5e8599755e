package app.anons;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.pl.ajoinfinity.gejanonsepolska.Fragments.ShowAnons;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import logging.Logger;

import java.io.File;
import java.io.IOException;

/**
 * This class contains properties and methods for downloading images from the cloud storage
 */
public class ImageFile {
    /**
     * Holds the last completed download; it is replaced only after a download finishes, so a
     * failed download never leaves a half-written image here.
     */
    private File realFile; // The actual file in phone storage
    /**
     * Named like the real file plus ".tmp" in the same folder, so a finished download can be moved
     * into place with a rename.
     */
    private File tmpFile; // The file to use while downloading - new info is only written to real file after successful download
    private DownloadStatus status; // Status of the download: not available, downloading, available or error
    private Bitmap bitmap; // Once the download is complete, this bitmap contains the image.
    private Anons anons;
    private Anons.ImageFileType imageType;
    /**
     * Null means the published image path is used; only ADMIN switches getStorageReference to the
     * not yet published path.
     */
    public ShowAnons.ViewMode viewMode = null;


    /**
     * Constructor, with a reference to the owning Anons object, a context and the type of image
     */
    public ImageFile(Anons anons, Context context, Anons.ImageFileType imgType) {
        this.anons = anons;
        this.imageType = imgType;

        // We get the filename, using Anons.getFileName()
        String filename = anons.getFileName(imgType);

        Logger.info("ImageFile", "ImageFile: filename: " + filename);

        // With no filename there are no files to work with, so realFile and tmpFile stay null and
        // downloadToImageView does nothing for this status.
        if (filename == null) { // If filename == null, set status to ERROR
            this.status = DownloadStatus.ERROR;
        } else {
            // Real and temporary file live in the app's files folder
            this.realFile = new File(context.getFilesDir(), filename);
            this.tmpFile = new File(context.getFilesDir(), filename + ".tmp");
            this.status = DownloadStatus.NOT_AVAILABLE;

            // A real file left by an earlier run counts as a finished download, so no network
            // request is made for it.
            if (realFile.exists()) {

                Logger.info("ImageFile", "ImageFile: realfile size: " + realFile.length());
                Logger.info("ImageFile", "ImageFile: realFile already exists.");

                // If there's a temp file, delete it.
                if (tmpFile.exists()) {
                    // A leftover temp file beside a complete real file can only be from an
                    // interrupted download and is dropped.
                    tmpFile.delete();
                }

                // Load the bitmap, set status to AVAILABLE
                this.bitmap = ImageUtils.loadBitmapFromFile(realFile);
                this.status = DownloadStatus.AVAILABLE;
            }
            // If file does not yet exist in the app's files folder, create tmpFile (empty) in the app's files folder.
            else {
                // Creation failure is only printed; the download later writes to the same path
                // anyway, and setDownloadStatus tries to create it again.
                try {

                    Logger.info("ImageFile", "ImageFile: creating downloadTmpFile: " + tmpFile);
                    tmpFile.createNewFile();
                    Logger.info("ImageFile", "ImageFile: downloadTmpFile exists? " + tmpFile.exists());

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Static helpers let the anonymous listeners below reach private state of the owning ImageFile
     * explicitly.
     */
    static boolean updateStatus(ImageFile imageFile, DownloadStatus downloadStatus) {
        return imageFile.setDownloadStatus(downloadStatus);
    }

    static Bitmap getBitmap(ImageFile imageFile) {
        return imageFile.bitmap;
    }

    static File getTmpFile(ImageFile imageFile) {
        return imageFile.tmpFile;
    }


    /**
     * Download the file associated with this object into the ImageView that is supplied to the method
     */
    public StorageTask downloadToImageView(ImageView imageView, StorageReference storageReference) {

        // DOWNLOADING and ERROR fall through to default, so a second call while a download is
        // running starts no second download and returns null.
        switch (status) {
            case AVAILABLE:
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
                break;
            case NOT_AVAILABLE:
                StorageReference imgStorageRef = getStorageReference(storageReference, this.imageType); // get storage reference

                // Set before the download starts so that calls arriving in the meantime see
                // DOWNLOADING and leave the download alone.
                setDownloadStatus(DownloadStatus.DOWNLOADING); // Set download status to DOWNLOADING

                if (tmpFile != null) {
                    Logger.info("ImageFile", "downloadToImageView: Downloading file downloadTmpFile: " + tmpFile);
                    Logger.info("ImageFile", "downloadToImageView: storageReference: " + imgStorageRef);

                    // Start the download
                    try {
                        // The returned task lets the caller cancel or observe the download; every
                        // path that starts no download returns null.
                        return imgStorageRef.getFile(tmpFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(FileDownloadTask.TaskSnapshot bytesTransferredSnapshot) {

                                // False means the temp file vanished before it could be loaded;
                                // status is already NOT_AVAILABLE again, so this call starts a new
                                // download.
                                if (!updateStatus(ImageFile.this, DownloadStatus.AVAILABLE)) {
                                    // Download failed. Retry again.
                                    downloadToImageView(imageView, storageReference);
                                }

                                // After a failed update the bitmap is still null, so the view is
                                // cleared until the retry finishes.
                                if (imageView != null) {
                                    imageView.setImageBitmap(ImageFile.getBitmap(ImageFile.this));
                                }

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Logger.info("ImageFile", "onFailure: downloadImage: could not download image. Error: " + e);

                                // Back to NOT_AVAILABLE so the next call to downloadToImageView
                                // tries again; the partial temp file is removed.
                                updateStatus(ImageFile.this, DownloadStatus.NOT_AVAILABLE); // Set status to NOT_AVAILABLE
                                getTmpFile(ImageFile.this).delete();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }

    public enum DownloadStatus {
        NOT_AVAILABLE,
        DOWNLOADING,
        AVAILABLE,
        ERROR
    }


    /**
     * Thumbnails and full images are stored under different server names; everything else chooses
     * the full image.
     */
    private StorageReference getStorageReference(StorageReference storageReference, Anons.ImageFileType fileType) {
        String serverFile = anons.serverImageFile;
        if (fileType == Anons.ImageFileType.SERVER_THUMBNAIL_FILE) {
            serverFile = anons.serverThumbnailFile;
        }

        // Builds the published path only for the log; the returned path is built separately below.
        Logger.info("ImageFile", "getStorageReference: storagepath: " + storageReference.child(anons.getImageStorageString(serverFile, Anons.ImageStatus.PUBLISHED)));
        Logger.info("ImageFile", "getStorageReference: anonsServerFile: " + serverFile);
        Logger.info("ImageFile", "getStorageReference: anons.imie: " + anons.imie);
        Logger.info("ImageFile", "getStorageReference: anons.wiek: " + anons.wiek);

        // Admins look at the not yet published images
        if (viewMode == ShowAnons.ViewMode.ADMIN) {
            return storageReference.child(anons.getImageStorageString(serverFile, Anons.ImageStatus.NOT_PUBLISHED));
        }

        return storageReference.child(anons.getImageStorageString(serverFile, Anons.ImageStatus.PUBLISHED));
    }

    /**
     * Set the new download status.
     *   IF NOT_AVAILABLE or DOWNLOADING: Clear the bitmap
     *   IF AVAILABLE: Load the .tmp File as Bitmap and rename it to the real file (replace old file)
     * Returns false if the .tmp File is missing when the download is reported as finished.
     */
    private boolean setDownloadStatus(DownloadStatus downloadStatus) {
        Logger.info("ImageFile", "setDownloadStatus: downloadStatus: " + downloadStatus);
        // The status is set before the checks, so a status of AVAILABLE is visible for a short
        // time even when the temp file turns out to be missing.
        this.status = downloadStatus;

        if (downloadStatus == DownloadStatus.NOT_AVAILABLE) {
            // Do nothing else
            this.bitmap = null;
            return true;
        } else if (downloadStatus == DownloadStatus.DOWNLOADING) {
            // Do nothing else
            this.bitmap = null;
            return true;
        } else if (downloadStatus == DownloadStatus.AVAILABLE) {
            if (tmpFile.exists()) {
                Logger.info("ImageFile", "setDownloadStatus: Finished downloading. File to bitmap. downloadfile: " + tmpFile);
                Logger.info("ImageFile", "setDownloadStatus: realFile before deleting: " + realFile);

                // The bitmap is loaded from the temp file before the rename, so it does not depend
                // on whether the rename succeeds.
                bitmap = ImageUtils.loadBitmapFromFile(tmpFile);

                // The old file is deleted first because renameTo may fail when the target already
                // exists on some file systems.
                realFile.delete(); // delete the old realFile
                tmpFile.renameTo(realFile);

                Logger.info("ImageFile", "setDownloadStatus: downloadTmpFile after download: " + tmpFile);
                return true;
            } else {
                Logger.warning("ImageFile", "setDownloadStatus: Downloadfile does not exist.");

                // The empty temp file is created again so the retry has a target to write to.
                try { tmpFile.createNewFile(); }
                catch (IOException e) { e.printStackTrace(); }

                // Resets the AVAILABLE status set above, so the caller's retry passes the
                // NOT_AVAILABLE case.
                this.status = DownloadStatus.NOT_AVAILABLE;
            }
        }
        return false;
    }


    public DownloadStatus getStatus() {
        return this.status;
    }
}
