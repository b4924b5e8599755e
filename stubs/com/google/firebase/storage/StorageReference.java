// Stand-in for Firebase Storage's StorageReference (not served by Maven Central): a path in the
// in-memory store. Uploads, downloads and deletes complete later on the main thread.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.InputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) throw new IllegalArgumentException("childName cannot be null or empty");
        String child = pathString.replaceAll("/+", "/").replaceAll("^/|/$", "");
        if (child.isEmpty()) return this;
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    /** "/" for the root, else "/" and the path. */
    public String getPath() {
        return "/" + path;
    }

    /** Reads the whole stream now; the bytes are stored when the upload completes. */
    public UploadTask putStream(InputStream stream) {
        UploadTask task = new UploadTask(storage, path, stream);
        post(task::complete);
        return task;
    }

    /** The stored bytes are written into the file when the download completes. */
    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask(storage.read(path), destination);
        post(task::complete);
        return task;
    }

    public Task<Void> delete() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        post(() -> {
            if (storage.remove(path)) source.setResult(null);
            else source.setException(notFound());
        });
        return source.getTask();
    }

    static StorageException notFound() {
        return new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location.");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public String toString() {
        return "gs://" + FirebaseStorage.BUCKET + "/" + path;
    }
}
