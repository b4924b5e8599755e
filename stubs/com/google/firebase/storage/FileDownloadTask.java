// Stand-in for Firebase Storage's FileDownloadTask (not served by Maven Central): writes the bytes
// stored under a path into a local file; a missing path fails with "Object does not exist at location.".
package com.google.firebase.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    private final byte[] bytes;
    private final File destination;

    FileDownloadTask(byte[] bytes, File destination) {
        this.bytes = bytes;
        this.destination = destination;
    }

    @Override
    synchronized void complete() {
        if (isComplete()) return;
        if (bytes == null) {
            finish(null, StorageReference.notFound(), false);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(destination)) {
            out.write(bytes);
        } catch (IOException e) {
            finish(null, unknownError(e), false);
            return;
        }
        // This snapshot carries no byte counts, unlike the real one.
        finish(new TaskSnapshot(), null, false);
    }

    /** What a download reports when it is done. */
    public static class TaskSnapshot {
    }
}
