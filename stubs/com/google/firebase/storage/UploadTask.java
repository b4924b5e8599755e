// Stand-in for Firebase Storage's UploadTask (not served by Maven Central): stores the bytes of a
// stream under a path of the in-memory store.
package com.google.firebase.storage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    private final FirebaseStorage storage;
    private final String path;
    private byte[] bytes;
    private IOException error;

    /** The stream is read to its end here and left open, as the real client leaves it. */
    UploadTask(FirebaseStorage storage, String path, InputStream stream) {
        this.storage = storage;
        this.path = path;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) out.write(buffer, 0, n);
            bytes = out.toByteArray();
        } catch (IOException e) {
            error = e;
        }
    }

    @Override
    synchronized void complete() {
        if (isComplete()) return;
        if (error != null) {
            finish(null, unknownError(error), false);
            return;
        }
        storage.write(path, bytes);
        // This snapshot carries no metadata or byte counts, unlike the real one.
        finish(new TaskSnapshot(), null, false);
    }

    /** What an upload reports when it is done. */
    public static class TaskSnapshot {
    }
}
