package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the picture behind a content or file uri.
 */
public final class UriBitmapLoader {
    public static final UriBitmapLoader INSTANCE = new UriBitmapLoader();

    private UriBitmapLoader() {
    }

    /**
     * Null when the uri can't be opened or holds no picture.
     */
    public final Bitmap load(Uri uri, Context context) {
        // try-with-resources skips a null resource and closes the stream otherwise. A missing file
        // shows up as FileNotFoundException, an IOException.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream gives null for data it cannot decode. The picture is decoded at full
            // size, with no sampling.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
