/*
 * Persists blocked uids for each BlockType as one comma-joined string in its own preferences file.
 * saveBlocked reads the stored set through loadBlocked, adds to it and writes it back.
 */
package app.block

import android.app.Activity
import app.prefs.PreferenceSaver

class BlockedInfoStore(private val activity: Activity) {
    private val preferenceStore = PreferenceSaver(activity, "preferences_block")
    private val prefsKey = "BlockedInfoInPref"


    fun saveBlocked(blockDirection: BlockType, uids: Set<String>) {
        // Saving only adds: stored uids are kept and duplicates collapse in the set, so stored a,b
        // plus b,c gives a,b,c.
        val newSet = loadBlocked(blockDirection).apply {
            addAll(uids)
        }
        val joinedUids: String = newSet.joinToString(",")

        val preferencesString = blockDirection.preferencesString

        val editor = preferenceStore.preferences.edit()

        editor.putString(preferencesString, joinedUids)
        // apply changes the in-memory preferences at once and writes the file in the background.
        editor.apply()
    }

    fun loadBlocked(blockDirection: BlockType): MutableSet<String> {
        val preferencesString = blockDirection.preferencesString
        val sharedPreferences = preferenceStore.preferences
        // An empty preference splits into one empty string, which is no uid and is left out.
        return (sharedPreferences.getString(preferencesString, "") as String).split(",").filter { it.isNotEmpty() }.toMutableSet()
    }
}
