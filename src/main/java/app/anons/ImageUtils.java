/*
 * Static helpers for bitmaps and small UI tasks: rotating, scaling for upload, making a thumbnail,
 * encoding to a file and decoding from one, checking that an Intent has a handler, toggling a view
 * and showing a Snackbar. The INSTANCE singleton lets the class act as a MessageShower, and
 * showSnackbarResource routes its text through that instance. The bitmap and file helpers return
 * null or do nothing when given null instead of throwing.
 */
package app.anons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.view.View;

import app.ads.MessageShower;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.pl.ajoinfinity.gejanonsepolska.Fragments.MainActivity;

import logging.Logger;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public final class ImageUtils implements MessageShower {
    public static final ImageUtils INSTANCE = new ImageUtils();

    private ImageUtils() {
    }

    /**
     * createBitmap with a matrix sizes the result to the rotated bounds, so a 400x300 bitmap
     * turned by 90 degrees comes back 300x400; the true flag turns on filtering for smoother
     * pixels.
     */
    public static final Bitmap rotateBitmap(Bitmap bitmap, float rotationAngleDegree) {
        Logger.Companion logger = Logger.INSTANCE;
        logger.log("Rozne", "RotateBitmap: source: " + bitmap);
        logger.log("Rozne", "RotateBitmap: angle: " + rotationAngleDegree);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngleDegree);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * The whole image is compressed into memory first and then written in one call. An IOException
     * is only printed, so the caller cannot tell that the write failed; the final log then shows
     * the file's length, which is 0 when no file exists. PNG is lossless and ignores the quality
     * of 90.
     */
    public static final void saveBitmapToFile(Bitmap bitmap, File file, boolean isJpgConversionDesired) {
        if (bitmap == null || file == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (isJpgConversionDesired) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } else {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.INSTANCE.log("Rozne", "bitmapToFile: size: " + file.length());
    }

    /**
     * Bit value 4 in mask marks the third argument as omitted, and it then becomes true (JPEG)
     * whatever value was passed; the marker argument is not read.
     */
    public static void saveBitmapToFile$default(Bitmap bitmap, File file, boolean isJpgConversionDesired, int mask, Object marker) {
        if ((mask & 4) != 0) {
            isJpgConversionDesired = true;
        }
        saveBitmapToFile(bitmap, file, isJpgConversionDesired);
    }

    public static final void saveThumbnailToFile(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return;
        }
        // extractThumbnail scales and crops from the centre to an exact 110x110 square, whatever
        // the source proportions.
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 110, 110);
        // Because mask has bit 4 set, the false passed here is replaced by true, so the thumbnail
        // is written as JPEG.
        saveBitmapToFile$default(thumbnail, file, false, 4, null);
    }

    public static final Bitmap loadBitmapFromFile(File file) {
        if (file == null) {
            return null;
        }
        Logger.INSTANCE.log("Rozne", "fileToBitmap: file.getAbsoluthPath: " + file.getAbsolutePath());
        // decodeFile returns null when the file is missing or cannot be decoded, so callers must
        // handle a null result for a non-null file.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static final boolean isIntentResolvable(Intent intent, Context context) {
        boolean resolvable = false;
        Intrinsics.checkNotNullParameter(context, "context");
        PackageManager packageManager = context.getPackageManager();
        Intrinsics.checkNotNull(intent);
        // Only activities that can handle the intent as a default action are counted.
        List<ResolveInfo> listActivities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        Intrinsics.checkNotNullExpressionValue(listActivities, "queryIntentActivities(...)");
        if (listActivities.size() > 0) {
            resolvable = true;
        }
        return resolvable;
    }

    public static final Bitmap resizeForUpload(Bitmap bitmap) {
        // Sets the width to 1080 and keeps the aspect ratio; narrower sources are scaled up, not
        // only down.
        return INSTANCE.resizeBitmap(bitmap, 1080);
    }

    private final Bitmap resizeBitmap(Bitmap bitmap, int targetWidth) {
        if (bitmap == null) {
            return null;
        }
        // The cast makes this a float division. For example, 4000x3000 gives a ratio of 0.75 and a
        // new height of 810, which fits, so the result is 1080x810.
        float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
        int newHeight = (int) (targetWidth * ratio);
        Logger.INSTANCE.log("Rozne", "resizeBitmap: ratio: " + ratio);
        Logger.INSTANCE.log("Rozne", "resizeBitmap: oldWidth: " + bitmap.getWidth());
        Logger.INSTANCE.log("Rozne", "resizeBitmap: oldHeight: " + bitmap.getHeight());
        Logger.INSTANCE.log("Rozne", "resizeBitmap: newWidth: " + targetWidth);
        Logger.INSTANCE.log("Rozne", "resizeBitmap: newHeight: " + newHeight);
        if (newHeight <= 1920) {
            return Bitmap.createScaledBitmap(bitmap, targetWidth, newHeight, true);
        }
        // too tall: scale both sides down so the height fits 1920
        float ratioReduction = 1920.0f / newHeight;
        int newHeight2 = (int) (newHeight * ratioReduction);
        int newWidth = (int) (targetWidth * ratioReduction);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight2, true);
    }

    public static final void showSnackbarResource(Activity activity, int text) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The resource id is resolved to a string through the activity before being shown.
        INSTANCE.showMessage(activity, activity.getString(text));
    }

    public static final void setViewVisible(View view, boolean visible) {
        Intrinsics.checkNotNullParameter(view, "view");
        Logger.INSTANCE.log("Rozne", "showView: " + visible);
        if (visible) {
            // GONE also frees the layout space.
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(final Activity activity, String text) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Logger.INSTANCE.log("Rozne", "showSnackbar");
        View rootView = activity.findViewById(android.R.id.content);
        Intrinsics.checkNotNull(text);
        Snackbar sb = Snackbar.make(rootView, text, 5000);
        Intrinsics.checkNotNullExpressionValue(sb, "make(...)");
        // This compares exact classes, so a subclass of MainActivity does not get its ad view
        // hidden.
        if (Intrinsics.areEqual(activity.getClass(), MainActivity.class)) {
            ((MainActivity) activity).mAdView.setVisibility(View.INVISIBLE);
            sb.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    // The Snackbar can be dismissed after the activity is gone; this check keeps
                    // the code from touching a destroyed activity's views.
                    if (!activity.isDestroyed()) {
                        ((MainActivity) activity).mAdView.setVisibility(View.VISIBLE);
                    }
                    super.onDismissed(snackbar, event);
                }
            });
        }
        sb.show();
    }
}
