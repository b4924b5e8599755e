/*
 * Holds the settings for one runtime permission prompt: theme, request code, permission names,
 * rationale and button texts. Builder starts the three texts from string resources of the given
 * Context. The request code, permissions and rationale can then be set in a chain before build
 * creates the request. equals and hashCode are overridden because a data class otherwise compares
 * its Array field by identity.
 */
package app.permission

import android.content.Context
import com.pl.ajoinfinity.gejanonsepolska.R

data class PermissionRequest(
    var theme:Int,
    var code: Int,
    var perms:Array<String>,
    var rationale:String?,
    var positiveButtonText:String?,
    var negativeButtonText:String?
    ){

    // Perms are compared and hashed by content.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PermissionRequest

        if (theme != other.theme) return false
        if (code != other.code) return false
        // contentEquals compares element by element in order, so arrays holding "a","b" and
        // "b","a" are not equal.
        if (!perms.contentEquals(other.perms)) return false
        if (rationale != other.rationale) return false
        if (positiveButtonText != other.positiveButtonText) return false
        return negativeButtonText == other.negativeButtonText
    }

    override fun hashCode(): Int {
        // Each field is folded in with multiplier 31 and a null text adds 0; for example theme 0
        // and code 5 give 31*0+5 = 5 before perms are mixed in.
        var result = theme
        result = 31 * result + code
        result = 31 * result + perms.contentHashCode()
        result = 31 * result + (rationale?.hashCode() ?: 0)
        result = 31 * result + (positiveButtonText?.hashCode() ?: 0)
        result = 31 * result + (negativeButtonText?.hashCode() ?: 0)
        return result
    }

    /**
     * With a null context, rationale and both button texts start as null.
     */
    class Builder(private var context: Context?) {
        /**
         * theme has no setter here, so requests built by this Builder carry 0.
         */
        private var theme = 0
        private var requestCode = 0
        private var perms = emptyArray<String>()
        private var rationale = context?.getString(R.string.rationale_ask)
        private var positiveButtonText = context?.getString(android.R.string.ok)
        private var negativeButtonText = context?.getString(android.R.string.cancel)

        /**
         * build passes the current perms array reference, so later changes to that array show up
         * in the built request.
         */
        fun build() = PermissionRequest(theme,requestCode, perms, rationale, positiveButtonText, negativeButtonText)


        fun setRequestCode(requestCode: Int): Builder{
            this.requestCode = requestCode
            return this
        }

        fun setPerms(perms:Array<String>): Builder{
            this.perms= perms
            return this
        }

        /**
         * Replaces the rationale that was loaded from resources when the Builder was created.
         */
        fun setRationale(rationale: String): Builder{
            this.rationale = rationale
            return this
        }

    }
}
