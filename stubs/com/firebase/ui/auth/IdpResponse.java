// Stand-in for FirebaseUI's IdpResponse (not served by Maven Central): what the sign-in screen
// returns in its result intent.
package com.firebase.ui.auth;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike FirebaseUI's IdpResponse, this one holds only the e-mail and the new-user flag, with no
 * provider type, tokens or error.
 */
public class IdpResponse implements Parcelable {
    static final String EXTRA = "extra_idp_response";

    private final String email;
    private final boolean newUser;

    IdpResponse(String email, boolean newUser) {
        this.email = email;
        this.newUser = newUser;
    }

    @SuppressWarnings("deprecation") // the typed getParcelableExtra needs API 33
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return resultIntent == null ? null : resultIntent.<IdpResponse>getParcelableExtra(EXTRA);
    }

    public boolean isNewUser() {
        return newUser;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeInt(newUser ? 1 : 0);
    }

    public static final Creator<IdpResponse> CREATOR = new Creator<IdpResponse>() {
        @Override
        public IdpResponse createFromParcel(Parcel source) {
            return new IdpResponse(source.readString(), source.readInt() != 0);
        }

        @Override
        public IdpResponse[] newArray(int size) {
            return new IdpResponse[size];
        }
    };
}
