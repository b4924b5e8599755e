/*
 * Launches the system gallery picker or the camera through a lazily registered result registry,
 * loads the result as a bitmap and hands it to a caller-supplied function. pickImage passes its
 * callback straight into the result handler. captureImage instead stores the destination URI and
 * callback in fields before calling takePicture, because EasyPermissions can invoke takePicture
 * again after request code 200 is granted, and it then reads them back. The camera bitmap is
 * loaded from the stored destination URI, not from the returned intent.
 */
package photo;

import imaging.UriBitmapLoader;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import activityresult.ResultRegistry;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.pl.ajoinfinity.gejanonsepolska.newAnonse.CreateNewAnons2;

import kotlin.Lazy;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import kotlin.LazyKt;

public final class GalleryCameraPicker {
    private final CreateNewAnons2 activity;
    private final Lazy registry;
    private Uri destinationUri;
    private final String TAG;
    private Function1 func;

    public GalleryCameraPicker(CreateNewAnons2 activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.TAG = "GalleryAndCamera";
        // The registry is created on the first launch, not in the constructor.
        this.registry = LazyKt.lazy(() -> createRegistry(this));
    }

    private static final ResultRegistry createRegistry(GalleryCameraPicker picker) {
        Intrinsics.checkNotNullParameter(picker, "picker");
        return ResultRegistry.Companion.register(picker.activity);
    }

    private final ResultRegistry getRegistry() {
        return (ResultRegistry) this.registry.getValue();
    }

    public final void pickImage( Function1 func) {
        Intrinsics.checkNotNullParameter(func, "func");
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        getRegistry().launch(intent, (resultCode, data) ->
                handlePickResult(this, func, resultCode, data));
    }

    public final void captureImage( Uri destinationUri,  Function1 func) {
        Intrinsics.checkNotNullParameter(destinationUri, "destinationUri");
        Intrinsics.checkNotNullParameter(func, "func");
        this.destinationUri = destinationUri;
        this.func = func;
        takePicture();
    }

    @AfterPermissionGranted(200)
    public final void takePicture() {
        // Without camera permission it requests it under code 200 and returns; the annotation ties
        // that same code to this method, so the capture resumes once permission is granted.
        if (!EasyPermissions.hasPermissions(this.activity, "android.permission.CAMERA")) {
            EasyPermissions.requestPermissions(this.activity, "Please grant permission to use the camera", 200,
                    "android.permission.CAMERA");
            return;
        }

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The output extra tells the camera app to write the full photo to the destination URI
        // rather than return it in the result intent.
        intent.putExtra("output", this.destinationUri);
        // The flag grants write access to the output URI so the camera app can store the photo
        // there.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        getRegistry().launch(intent, (resultCode, data) ->
                handleCameraResult(this, resultCode, data));
    }

    private static final void handlePickResult(GalleryCameraPicker picker,  Function1 func, int resultCode, Intent result) {
        Uri uri;
        // A pick with no result intent or no data URI does nothing, and the callback never runs.
        if (result != null && (uri = result.getData()) != null) {
            Bitmap bitmap = UriBitmapLoader.INSTANCE.load(uri, picker.activity);
            func.invoke(bitmap);
        }
    }

    private static final void handleCameraResult(GalleryCameraPicker picker, int resultCode, Intent result) {
        // Reads from destinationUri and calls func, both set by captureImage before the launch.
        Bitmap bitmap = UriBitmapLoader.INSTANCE.load(picker.destinationUri, picker.activity);
        picker.func.invoke(bitmap);
    }
}
