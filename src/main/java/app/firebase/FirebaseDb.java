package app.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Short forms of the database calls made by path.
 */
public final class FirebaseDb {
    /**
     * Holds no state, so the one shared instance serves every caller.
     */
    public static final FirebaseDb INSTANCE = new FirebaseDb();

    private FirebaseDb() {
    }

    public final DatabaseReference reference(String path) {
        // child takes a slash-separated path, so nested paths reach their node. A path with '.',
        // '#', '$', '[' or ']' throws DatabaseException.
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    public final void setValue(String path, String key, Object value) {
        // The write's task is not returned, so callers here learn nothing of its outcome.
        reference(path).child(key).setValue(value);
    }

    /**
     * Reads the value at path once; the listener gets a task whose result is the DataSnapshot.
     */
    public final void read(String path, OnCompleteListener onCompleteListener) {
        reference(path).get().addOnCompleteListener(onCompleteListener);
    }
}
