// Stand-in for Firebase's FirebaseDatabase (not served by Maven Central): a small working in-memory
// Realtime Database, one per FirebaseApp. It holds a tree of values, applies writes, and tells the
// listeners whose data changed; listener callbacks run later on the main thread, as the real
// client's do. Like the project's server rules, a write under "admin/" is refused ("Permission
// denied") unless the signed-in uid is named in the system property firebase.database.admins
// (comma-separated uids; none by default).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    /**
     * A fixed address, unlike the real client, which takes the database URL from the FirebaseApp's
     * options.
     */
    static final String URL = "https://stand-in.firebaseio.com";
    static final String ADMINS_PROPERTY = "firebase.database.admins";

    /** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = integerKey(a);
        Integer ib = integerKey(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private boolean used;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return FirebaseApp.getInstance().service(FirebaseDatabase.class, FirebaseDatabase::new);
    }

    public synchronized DatabaseReference getReference() {
        used = true;
        return new DatabaseReference(this, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /**
     * The level is ignored; in the real client it sets how much the database client logs.
     */
    public synchronized void setLogLevel(Logger.Level level) {
        checkNotUsed();
    }

    /** Nothing is kept on disk; like the real one, it must come before any other use. */
    public synchronized void setPersistenceEnabled(boolean enabled) {
        checkNotUsed();
    }

    /**
     * The size is ignored and never range-checked; the real client keeps the cache to this size
     * and throws for values below 1 MB or above 100 MB.
     */
    public synchronized void setPersistenceCacheSizeBytes(long bytes) {
        checkNotUsed();
    }

    private void checkNotUsed() {
        if (used) throw new DatabaseException("Modifications to DatabaseConfig objects must occur before they are in use");
    }

    // ---- the tree -----------------------------------------------------------------------------

    synchronized Task<Void> write(List<String> path, Object node) {
        if (touchesAdmin(path, node) && !signedInAsAdmin()) {
            return Tasks.forException(new DatabaseException("Firebase Database error: Permission denied"));
        }
        root = withChild(root, path, 0, node);
        for (Registration registration : new ArrayList<>(registrations)) {
            if (isPrefix(registration.query.path, path) || isPrefix(path, registration.query.path)) {
                registration.update();
            }
        }
        // The Task is already complete when returned, whereas the real client's write Task
        // completes only once the server accepts or rejects the write.
        return Tasks.forResult(null);
    }

    private boolean touchesAdmin(List<String> path, Object node) {
        if (!path.isEmpty()) return path.get(0).equals("admin");
        return !Objects.equals(child(root, "admin"), child(node, "admin"));
    }

    private static boolean signedInAsAdmin() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) return false;
        String admins = System.getProperty(ADMINS_PROPERTY, "");
        for (String uid : admins.split(",")) {
            if (!uid.trim().isEmpty() && uid.trim().equals(user.getUid())) return true;
        }
        return false;
    }

    synchronized DataSnapshot read(Query query) {
        Object node = nodeAt(root, query.path);
        if (query.isDefault()) return new DataSnapshot(query.getRef(), node, null);
        List<String> window = query.window(node);
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        for (String key : window) children.put(key, child(node, key));
        return new DataSnapshot(query.getRef(), children.isEmpty() ? null : children, window);
    }

    synchronized void addListener(Query query, Object listener, boolean once) {
        Registration registration = new Registration(query, listener, once);
        registrations.add(registration);
        registration.update();
    }

    /** A plain reference removes the listener from every query at its path, as the real client does. */
    synchronized void removeListener(Query query, Object listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener.equals(listener) && registration.query.path.equals(query.path)
                    && (query.isDefault() || registration.query.sameParams(query))) {
                registration.active = false;
                registrations.remove(registration);
            }
        }
    }

    private synchronized void unregister(Registration registration) {
        registrations.remove(registration);
    }

    static Object child(Object node, String key) {
        return node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
    }

    static Object nodeAt(Object node, List<String> path) {
        for (String key : path) node = child(node, key);
        return node;
    }

    /** A copy of node with the value at path replaced; the maps along the path are copied, the rest shared. */
    @SuppressWarnings("unchecked")
    private static Object withChild(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        TreeMap<String, Object> copy = node instanceof TreeMap
                ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        String key = path.get(index);
        Object child = withChild(copy.get(key), path, index + 1, value);
        if (child == null) copy.remove(key);
        else copy.put(key, child);
        return copy.isEmpty() ? null : copy;
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    // ---- paths and keys -----------------------------------------------------------------------

    static List<String> parsePath(String path) {
        if (path == null) throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            if (key.matches(".*[.#$\\[\\]].*")) {
                throw new DatabaseException("Invalid Firebase Database path: " + path
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
            keys.add(key);
        }
        return keys;
    }

    static void validateKey(String key) {
        if (key.isEmpty() || key.matches(".*[/.#$\\[\\]].*")) {
            throw new DatabaseException("Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
        }
    }

    static Integer integerKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
    }

    // ---- listeners ----------------------------------------------------------------------------

    /** A listener attached to a query; it remembers what it was last told, to tell only changes. */
    private final class Registration {
        final Query query;
        final Object listener;
        final boolean once;
        volatile boolean active = true;
        DataSnapshot last;

        Registration(Query query, Object listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }

        /** Called with the database locked, after a write that may concern this query. */
        void update() {
            DataSnapshot current = read(query);
            DataSnapshot previous = last;
            last = current;
            if (listener instanceof ValueEventListener) {
                if (previous != null && Objects.equals(previous.node, current.node)) return;
                ValueEventListener valueListener = (ValueEventListener) listener;
                post(() -> {
                    if (!active) return;
                    if (once) {
                        active = false;
                        unregister(this);
                    }
                    valueListener.onDataChange(current);
                });
            } else {
                List<Runnable> events = childEvents((ChildEventListener) listener, previous, current);
                if (events.isEmpty()) return;
                post(() -> {
                    for (Runnable event : events) {
                        if (active) event.run();
                    }
                });
            }
        }
    }

    /** Removed, added, moved, changed: the order in which the real client raises child events. */
    private static List<Runnable> childEvents(ChildEventListener listener, DataSnapshot previous, DataSnapshot current) {
        Map<String, DataSnapshot> before = children(previous);
        Map<String, DataSnapshot> after = children(current);
        List<String> beforeKeys = new ArrayList<>(before.keySet());
        List<String> afterKeys = new ArrayList<>(after.keySet());
        List<Runnable> removed = new ArrayList<>();
        List<Runnable> added = new ArrayList<>();
        List<Runnable> moved = new ArrayList<>();
        List<Runnable> changed = new ArrayList<>();
        for (String key : beforeKeys) {
            if (!after.containsKey(key)) removed.add(() -> listener.onChildRemoved(before.get(key)));
        }
        for (int i = 0; i < afterKeys.size(); i++) {
            String key = afterKeys.get(i);
            DataSnapshot snapshot = after.get(key);
            String previousKey = i == 0 ? null : afterKeys.get(i - 1);
            if (!before.containsKey(key)) {
                added.add(() -> listener.onChildAdded(snapshot, previousKey));
            } else if (!Objects.equals(before.get(key).node, snapshot.node)) {
                // Moved: its place among the children present before and after is another one.
                if (!Objects.equals(keyBefore(beforeKeys, key, after), keyBefore(afterKeys, key, before))) {
                    moved.add(() -> listener.onChildMoved(snapshot, previousKey));
                }
                changed.add(() -> listener.onChildChanged(snapshot, previousKey));
            }
        }
        List<Runnable> events = new ArrayList<>(removed);
        events.addAll(added);
        events.addAll(moved);
        events.addAll(changed);
        return events;
    }

    private static String keyBefore(List<String> keys, String key, Map<String, DataSnapshot> alsoIn) {
        String previous = null;
        for (String k : keys) {
            if (k.equals(key)) return previous;
            if (alsoIn.containsKey(k)) previous = k;
        }
        return previous;
    }

    private static Map<String, DataSnapshot> children(DataSnapshot snapshot) {
        Map<String, DataSnapshot> children = new LinkedHashMap<>();
        if (snapshot != null) {
            for (DataSnapshot child : snapshot.getChildren()) children.put(child.getKey(), child);
        }
        return children;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static List<String> append(List<String> path, List<String> keys) {
        List<String> joined = new ArrayList<>(path);
        joined.addAll(keys);
        return Collections.unmodifiableList(joined);
    }
}
