package app.firebase;

/**
 * Paths of the block lists, kept under the user: the uids a user blocked, and the uids that
 * blocked them.
 */
public final class FirebasePaths {
    public static final FirebasePaths INSTANCE = new FirebasePaths();

    private FirebasePaths() {
    }

    public final String blockedUidsPath(String uid) {
        // Same user/<uid> prefix as DatabasePaths.userPath, so both lists sit under one user node.
        return "user/" + uid + "/blocked_uids";
    }

    public final String blockedByUidsPath(String uid) {
        return "user/" + uid + "/blocked_by_uids";
    }
}
