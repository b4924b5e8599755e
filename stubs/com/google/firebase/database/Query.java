// Stand-in for Firebase Realtime Database's Query (not served by Maven Central): a location with an
// optional order (orderByChild), range (startAt/endAt) and limit (limitToLast). Its snapshots hold
// the matching children in the query's order.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderByChild;
    private final Double startAt;
    private final Double endAt;
    private final Integer limitToLast;

    Query(FirebaseDatabase database, List<String> path, String orderByChild, Double startAt, Double endAt, Integer limitToLast) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.startAt = startAt;
        this.endAt = endAt;
        this.limitToLast = limitToLast;
    }

    public Query orderByChild(String path) {
        if (path == null) throw new NullPointerException("Key can't be null");
        if (orderByChild != null) throw new IllegalArgumentException("You can't combine multiple orderBy calls!");
        FirebaseDatabase.parsePath(path);
        return new Query(database, this.path, path, startAt, endAt, limitToLast);
    }

    public Query startAt(double value) {
        // A second startAt replaces the earlier bound here, whereas the real Query throws
        // IllegalArgumentException when startAt is called twice.
        return new Query(database, path, orderByChild, value, endAt, limitToLast);
    }

    public Query endAt(double value) {
        // A second endAt replaces the earlier bound here, whereas the real Query throws
        // IllegalArgumentException when endAt is called twice.
        return new Query(database, path, orderByChild, startAt, value, limitToLast);
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
        // A second limit replaces the earlier one here, whereas the real Query throws
        // IllegalArgumentException when a limit was already set.
        return new Query(database, path, orderByChild, startAt, endAt, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /** Everything is in memory already. */
    public void keepSynced(boolean keepSynced) {
    }

    public Task<DataSnapshot> get() {
        // The task is already complete and holds the in-memory data, whereas the real get()
        // fetches from the server when it can and completes later.
        return Tasks.forResult(database.read(this));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addListener(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(this, listener);
    }

    boolean isDefault() {
        return orderByChild == null && startAt == null && endAt == null && limitToLast == null;
    }

    boolean sameParams(Query other) {
        return Objects.equals(orderByChild, other.orderByChild) && Objects.equals(startAt, other.startAt)
                && Objects.equals(endAt, other.endAt) && Objects.equals(limitToLast, other.limitToLast);
    }

    /** The keys of the children of node that the query selects, in the query's order. */
    List<String> window(Object node) {
        List<String> keys = new ArrayList<>();
        if (!(node instanceof Map)) return keys;
        Map<?, ?> children = (Map<?, ?>) node;
        for (Object key : children.keySet()) keys.add((String) key);
        // Children come in key order; the stable sort keeps it among equal values.
        Comparator<String> byValue = (a, b) -> compareValues(orderValue(children.get(a)), orderValue(children.get(b)));
        keys.sort(byValue);
        List<String> selected = new ArrayList<>();
        for (String key : keys) {
            Object value = orderValue(children.get(key));
            if (startAt != null && compareValues(value, startAt) < 0) continue;
            if (endAt != null && compareValues(value, endAt) > 0) continue;
            selected.add(key);
        }
        if (limitToLast != null && selected.size() > limitToLast) {
            selected = new ArrayList<>(selected.subList(selected.size() - limitToLast, selected.size()));
        }
        return selected;
    }

    /** The value a child is ordered by; without orderByChild it is its priority, which is always null here. */
    private Object orderValue(Object child) {
        return orderByChild == null ? null : FirebaseDatabase.nodeAt(child, FirebaseDatabase.parsePath(orderByChild));
    }

    /** null, false, true, numbers, strings, then objects, as the real database orders them. */
    private static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) return Integer.compare(rankA, rankB);
        if (a instanceof Number) {
            if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (Boolean.FALSE.equals(value)) return 1;
        if (Boolean.TRUE.equals(value)) return 2;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }
}
