/*
 * Names the two blocked-uid sets; each constant carries a key string that getPreferencesString
 * returns.
 */
package app.block;

public enum BlockType {
    BLOCKED_UIDS("b101"),
    WAS_BLOCKED_BY_UIDS("c102");

    private final String preferencesString;

    BlockType(String preferencesString) {
        this.preferencesString = preferencesString;
    }

    public final String getPreferencesString() {
        return preferencesString;
    }
}
