package utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names under which local files are stored in the cloud.
 */
public final class FileNameUtils {
    private FileNameUtils() {
    }

    /**
     * A hex digest of the file's name and contents, so a new picture gets a new storage name and
     * the image and its thumbnail never share one.
     */
    public static String toStorageName(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform charset, so a non-ASCII name can hash differently under
            // another default.
            digest.update(file.getName().getBytes());
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    digest.update(buffer, 0, n);
                }
            } catch (IOException e) {
                // an unreadable file is named by its name alone
            }
            // Signum 1 keeps the digest positive, and %032x pads leading zeros, so the name is
            // always 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
