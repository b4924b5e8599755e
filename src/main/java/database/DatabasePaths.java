/*
 * Builds the database path strings for one user. Three paths sit under user/<uid>/ and two sit in
 * top-level lists; for example, userAnonseListPath("u1") gives "user/u1/anonse_list".
 */
package database;

/**
 * Database paths of a user's data, all keyed by uid.
 */
public final class DatabasePaths {
    public static final DatabasePaths INSTANCE = new DatabasePaths();

    private DatabasePaths() {
    }

    public final String userPath(String uid) {
        return "user/" + uid + "/userinfo";
    }

    public final String userAnonseListPath(String uid) {
        return "user/" + uid + "/anonse_list";
    }

    public final String userLastAnonsPath(String uid) {
        return "user/" + uid + "/last_anons";
    }

    public final String newUserPath(String uid) {
        return "new_users/" + uid;
    }

    public final String userInfoPath(String uid) {
        return "user_info/" + uid;
    }
}
