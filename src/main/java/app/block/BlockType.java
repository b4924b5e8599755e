package app.block;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Kinds of block lists; each code names the local preferences entry it is stored under, so
 * changing a code orphans saved data.
 */
public enum BlockType {
    BLOCKED_UIDS("b101"),
    WAS_BLOCKED_BY_UIDS("c102");

    private final String preferencesString;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    BlockType(String preferencesString) {
        this.preferencesString = preferencesString;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getPreferencesString() {
        return preferencesString;
    }
}
