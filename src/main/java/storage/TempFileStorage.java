package storage;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Temporary files in the app's cache, shared with other apps (the camera) through the
 * FileProvider.
 */
public final class TempFileStorage {
    private final Context context;

    public TempFileStorage(Context context) {
        this.context = context;
    }

    /**
     * The authority must match a provider declared for this app, and the cache file must lie on a
     * path it shares, or this throws.
     */
    public final Uri getUri(String name) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file(name));
    }

    public final void delete(String name) {
        file(name).delete();
    }

    private File file(String name) {
        return new File(context.getCacheDir(), name);
    }
}
