/*
 * Keeps the six digit fields and the verification details captured when the SMS code dialog is
 * built, and on a click hands all of them to PhoneVerifier.submitVerificationCode. The fields are
 * read only at that moment, so the submitted code is whatever the user has typed by then.
 */
package app.anons;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

public final class VerifyCodeClickListener implements DialogInterface.OnClickListener {
    public final EditText digitField1;
    public final EditText digitField2;
    public final EditText digitField3;
    public final EditText digitField4;
    public final EditText digitField5;
    public final EditText digitField6;
    public final String verificationId;
    public final Activity activity;
    public final String formattedPhone;
    public final Button addPhoneButton;

    /**
     * Only stores references; no field text is read here, so digits typed after construction are
     * still included.
     */
    public VerifyCodeClickListener(
            EditText digitField1,
            EditText digitField2,
            EditText digitField3,
            EditText digitField4,
            EditText digitField5,
            EditText digitField6,
            String verificationId,
            Activity activity,
            String formattedPhone,
            Button addPhoneButton
    ) {
        this.digitField1 = digitField1;
        this.digitField2 = digitField2;
        this.digitField3 = digitField3;
        this.digitField4 = digitField4;
        this.digitField5 = digitField5;
        this.digitField6 = digitField6;
        this.verificationId = verificationId;
        this.activity = activity;
        this.formattedPhone = formattedPhone;
        this.addPhoneButton = addPhoneButton;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PhoneVerifier.submitVerificationCode(
                digitField1,
                digitField2,
                digitField3,
                digitField4,
                digitField5,
                digitField6,
                verificationId,
                activity,
                formattedPhone,
                addPhoneButton,
                dialogInterface,
                which
        );
    }
}
