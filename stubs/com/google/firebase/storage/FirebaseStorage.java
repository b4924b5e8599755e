// Stand-in for Firebase's FirebaseStorage (not served by Maven Central): a small working in-memory
// store of files by path, one per FirebaseApp.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    static final String BUCKET = "stand-in.appspot.com";

    private final Map<String, byte[]> files = new HashMap<>();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return FirebaseApp.getInstance().service(FirebaseStorage.class, FirebaseStorage::new);
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }

    synchronized byte[] read(String path) {
        return files.get(path);
    }

    synchronized void write(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    synchronized boolean remove(String path) {
        return files.remove(path) != null;
    }
}
