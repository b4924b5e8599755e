// Stand-in for Firebase Auth's PhoneAuthCredential (not served by Maven Central): a verification
// id with the SMS code the user typed; it links only when the code is the one sent for that id.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @Override
    public String getProvider() {
        return PhoneAuthProvider.PROVIDER_ID;
    }
}
