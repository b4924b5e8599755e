/*
 * Verifies a phone number with Firebase SMS authentication and records the verified numbers
 * locally. The flow runs from createVerifyClickListener to onVerifyPhoneClicked, which checks the
 * number and asks for confirmation; startPhoneVerification then requests the SMS, and onCodeSent
 * opens a six-digit code dialog. The dialog's button runs VerifyCodeClickListener, then
 * submitVerificationCode and verifySmsCode, which builds a credential and links it to the current
 * Firebase user. A successful link, whether reached this way or through automatic verification,
 * stores the digits-only number and hides the phone buttons. Verified numbers live in a string set
 * under "VerifiedPhoneNumbers" in Activity.getPreferences, so they belong to that activity's
 * preferences file.
 */
package app.anons;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;
import com.pl.ajoinfinity.gejanonsepolska.R;

import logging.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class PhoneVerifier {
    /**
     * Several static entry points call instance methods through this single instance.
     */
    public static final PhoneVerifier INSTANCE = new PhoneVerifier();

    private PhoneVerifier() {
    }

    /**
     * Public entry used by VerifyCodeClickListener; it forwards its arguments unchanged to the
     * private verifySmsCode.
     */
    public static void submitVerificationCode(
            EditText digitField1,
            EditText digitField2,
            EditText digitField3,
            EditText digitField4,
            EditText digitField5,
            EditText digitField6,
            String verificationId,
            Activity activity,
            String formattedPhone,
            Button addPhoneButton,
            DialogInterface dialogInterface,
            int which
    ) {
        verifySmsCode(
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

    private static final void onVerifyPhoneClicked(
            CountryCodePicker ccp,
            Activity activity,
            Button addPhoneButton,
            View view
    ) {
        Intrinsics.checkNotNullParameter(ccp, "$ccp");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(addPhoneButton, "$addPhoneButton");
        // The formatted number is later stored, and the plus form is sent to Firebase and checked
        // here. Both reduce to the same digits when stripped, for example "+48 123 456 789" and
        // "+48123456789" both become "48123456789".
        String telefonFormatted = ccp.getFormattedFullNumber();
        String telefonShort = ccp.getFullNumberWithPlus();
        Logger.Companion logger = Logger.INSTANCE;
        logger.log("VerifyPhone", "onClick: telefonFormatted: " + telefonFormatted);
        logger.log("VerifyPhone", "onClick: telefonShort: " + telefonShort);
        // Rejects numbers shorter than 8 characters, including the plus, and anything
        // isGlobalPhoneNumber refuses; "+48123" is rejected on length alone.
        if (telefonShort == null || telefonShort.length() < 8
                || !PhoneNumberUtils.isGlobalPhoneNumber(telefonShort)
        ) {
            ImageUtils.INSTANCE.showMessage(activity, "Wrong phone number format");
        } else if (PhoneVerifier.INSTANCE.isPhoneVerified(activity, telefonShort)) {
            ImageUtils.INSTANCE.showMessage(activity, "Phone already verified");
            addPhoneButton.setVisibility(View.GONE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Verifying Phone Number");
            builder.setMessage("By tapping \"Verify Phone Number\", an SMS may be sent. Message & data rates may apply.");
            // No SMS is requested until the user taps this button; only then does
            // startPhoneVerification run.
            builder.setPositiveButton(
                    "Verify Phone Number",
                    (dialog, which) -> startPhoneVerification(
                            telefonShort,
                            activity,
                            addPhoneButton,
                            view,
                            telefonFormatted,
                            dialog,
                            which
                    )
            );
            // A null listener only dismisses the dialog, so cancelling sends nothing.
            builder.setNegativeButton("Cancel", null);
            AlertDialog alertDialog = builder.create();
            Intrinsics.checkNotNullExpressionValue(alertDialog, "create(...)");
            alertDialog.show();
        }
    }

    private static final void startPhoneVerification(
            String telefonShort,
            Activity activity,
            Button addPhoneButton,
            View view,
            String telefonFormatted,
            DialogInterface dialog,
            int which
    ) {
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(addPhoneButton, "$addPhoneButton");
        // These callbacks capture the activity, the button, the clicked view and both phone
        // strings, which the later steps need again.
        PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // Reopens the code dialog with the verificationId from onCodeSent and requests no new
            // SMS, so the user can enter the code again after the first dialog has closed.
            private void onEnterCodeClicked(
                    Activity activity,
                    String verificationId,
                    String formattedPhone,
                    Button addPhoneButton,
                    View view
            ) {
                Intrinsics.checkNotNullParameter(activity, "$activity");
                Intrinsics.checkNotNullParameter(verificationId, "$verificationid");
                Intrinsics.checkNotNullParameter(addPhoneButton, "$addPhoneButton");
                PhoneVerifier verifier = PhoneVerifier.INSTANCE;
                Intrinsics.checkNotNull(view);
                Intrinsics.checkNotNull(formattedPhone);
                PhoneVerifier.showSmsCodeDialogStatic(verifier, activity, view, verificationId, formattedPhone, addPhoneButton);
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                Intrinsics.checkNotNullParameter(verificationId, "verificationId");
                Intrinsics.checkNotNullParameter(forceResendingToken, "forceResendingToken");
                super.onCodeSent(verificationId, forceResendingToken);
                Logger.INSTANCE.log("VerifyPhone", "onCodeSent: verificationCode: " + verificationId);
                // The button must be in the activity's current layout; a missing id gives null and
                // setVisibility throws.
                Button enterCodeButton = (Button) activity.findViewById(R.id.enter_code_button_id);
                enterCodeButton.setVisibility(View.VISIBLE);
                // Each onCodeSent replaces this listener, so the button always uses the latest
                // verificationId.
                enterCodeButton.setOnClickListener(clickedView -> onEnterCodeClicked(
                        activity,
                        verificationId,
                        telefonFormatted,
                        addPhoneButton,
                        clickedView
                ));
                PhoneVerifier verifier = PhoneVerifier.INSTANCE;
                Intrinsics.checkNotNull(view);
                Intrinsics.checkNotNull(telefonFormatted);
                // The dialog opens at once as well; view must not be null here, or checkNotNull
                // throws.
                PhoneVerifier.showSmsCodeDialogStatic(verifier, activity, view, verificationId, telefonFormatted, addPhoneButton);
            }

            // Called when Firebase verifies without manual code entry. The credential is linked as
            // after a typed code, and the number is stored as verified once the link succeeds.
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Intrinsics.checkNotNullParameter(credential, "credential");
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user != null) {
                    user.unlink("phone");
                    // Passes the plus-form number rather than the formatted one;
                    // storePhoneVerified strips non-digits, so the stored entry is the same.
                    user.linkWithCredential(credential).addOnCompleteListener(activity, task -> linkPhoneCredential(user, activity, telefonShort, addPhoneButton, task));
                } else {
                    ImageUtils.INSTANCE.showMessage(activity, "Phone verification failed");
                }
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Intrinsics.checkNotNullParameter(e, "e");
                ImageUtils.INSTANCE.showMessage(activity, "Phone verification failed");
            }
        };
        // A null or empty number sends no request, so no callback runs and the user sees no
        // message.
        if (telefonShort != null && !Intrinsics.areEqual(telefonShort, "")) {
            // 60 seconds is the timeout for automatic SMS retrieval, and passing the activity ties
            // the callbacks to its lifecycle.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    telefonShort,
                    60L,
                    TimeUnit.SECONDS,
                    activity,
                    mCallbacks
            );
        }
    }

    /**
     * Static bridge that the anonymous callbacks use to reach the instance method.
     */
    public static final void showSmsCodeDialogStatic(
            PhoneVerifier verifier,
            Activity activity,
            View view,
            String verificationId,
            String formattedPhone,
            Button addPhoneButton
    ) {
        verifier.showSmsCodeDialog(activity, view, verificationId, formattedPhone, addPhoneButton);
    }

    /**
     * Returns null when nothing has been stored yet; the set is read twice, once just for the log.
     */
    private final Set getVerifiedPhoneNumbers(Activity activity) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        Logger.INSTANCE.log("VerifyPhone", "getVerifiedPhoneNumbers: verifiedphonenumbers: " + preferences.getStringSet("VerifiedPhoneNumbers", null));
        return preferences.getStringSet("VerifiedPhoneNumbers", null);
    }

    /**
     * Shows success, stores the number and hides both the add and enter-code buttons; the
     * enter-code id must exist in the activity's layout.
     */
    private final void markPhoneVerified(
            Activity activity,
            String formattedPhone,
            Button addPhoneButton
    ) {
        ImageUtils.INSTANCE.showMessage(activity, "Phone verification successful");
        storePhoneVerified(activity, formattedPhone);
        addPhoneButton.setVisibility(View.GONE);
        Button enterCodeButton = (Button) activity.findViewById(R.id.enter_code_button_id);
        enterCodeButton.setVisibility(View.GONE);
    }

    private final void saveVerifiedPhoneNumbers(Activity activity, Set verifiedPhoneNumbers) {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet("VerifiedPhoneNumbers", verifiedPhoneNumbers);
        Logger.INSTANCE.log("VerifyPhone", "saveVerifiedPhoneNumbers: verifiedPhoneNumbers: " + verifiedPhoneNumbers);
        // apply writes to disk in the background, but the in-memory value is updated at once, so a
        // following isPhoneVerified already sees the new number.
        editor.apply();
    }

    private final void storePhoneVerified(Activity activity, String formattedPhone) {
        Logger.INSTANCE.log("VerifyPhone", "setPhoneNumberVerified: telefon: " + formattedPhone);
        // Removes every run of non-digits, so "+48 123-456-789" becomes "48123456789".
        String onlyNumbers = new Regex("\\D+").replace(formattedPhone, "");
        Set<String> verifiedPhoneNumbers = getVerifiedPhoneNumbers(activity);
        if (verifiedPhoneNumbers == null) {
            verifiedPhoneNumbers = new HashSet<>();
        } else {
            // the set returned by SharedPreferences must not be modified in place
            verifiedPhoneNumbers = new HashSet<>(verifiedPhoneNumbers);
        }
        // A number that is already present is not added a second time, because this is a set.
        verifiedPhoneNumbers.add(onlyNumbers);
        saveVerifiedPhoneNumbers(activity, verifiedPhoneNumbers);
    }

    private final void showSmsCodeDialog(
            Activity activity,
            View view,
            String verificationId,
            String formattedPhone,
            Button addPhoneButton
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Please enter your SMS verification code.");
        // The layout must contain EditTexts with ids digit_1 through digit_6, or the casts and
        // calls below fail.
        View inflatedLayout = activity.getLayoutInflater().inflate(R.layout.dialog_sms_code, null);
        builder.setView(inflatedLayout);
        // Back and outside touches do not close the dialog; the Verify Code button does,
        // submitting whatever has been typed.
        builder.setCancelable(false);
        EditText digitField1 = (EditText) inflatedLayout.findViewById(R.id.digit_1);
        EditText digitField2 = (EditText) inflatedLayout.findViewById(R.id.digit_2);
        EditText digitField3 = (EditText) inflatedLayout.findViewById(R.id.digit_3);
        EditText digitField4 = (EditText) inflatedLayout.findViewById(R.id.digit_4);
        EditText digitField5 = (EditText) inflatedLayout.findViewById(R.id.digit_5);
        EditText digitField6 = (EditText) inflatedLayout.findViewById(R.id.digit_6);
        DialogInterface.OnClickListener listener = new VerifyCodeClickListener(
                digitField1,
                digitField2,
                digitField3,
                digitField4,
                digitField5,
                digitField6,
                verificationId,
                activity,
                formattedPhone,
                addPhoneButton
        );
        builder.setPositiveButton("Verify Code", listener);
        AlertDialog alertDialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "create(...)");
        // One watcher is shared by all six fields; it reads the dialog's current focus to decide
        // where to move next.
        final TextWatcher watcher = createSmsCodeWatcher(alertDialog);
        // Starting focus on the first field makes the first digit land there and begins the
        // left-to-right focus chain.
        digitField1.requestFocus();
        digitField1.addTextChangedListener(watcher);
        digitField2.addTextChangedListener(watcher);
        digitField3.addTextChangedListener(watcher);
        digitField4.addTextChangedListener(watcher);
        digitField5.addTextChangedListener(watcher);
        digitField6.addTextChangedListener(watcher);
        alertDialog.show();
    }

    private static final void verifySmsCode(
            EditText digitField1,
            EditText digitField2,
            EditText digitField3,
            EditText digitField4,
            EditText digitField5,
            EditText digitField6,
            String verificationId,
            Activity activity,
            String telefonFormatted,
            Button addPhoneButton,
            DialogInterface dialogInterface,
            int which
    ) {
        Intrinsics.checkNotNullParameter(verificationId, "verificationId");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(telefonFormatted, "$telefonFormatted");
        Intrinsics.checkNotNullParameter(addPhoneButton, "$addPhoneButton");
        PhoneAuthCredential credential;
        Editable digit1 = digitField1.getText();
        Editable digit2 = digitField2.getText();
        Editable digit3 = digitField3.getText();
        Editable digit4 = digitField4.getText();
        Editable digit5 = digitField5.getText();
        Editable digit6 = digitField6.getText();
        // Concatenation converts each Editable to its text, so fields holding "1" to "6" give
        // "123456"; empty fields simply make the code shorter.
        String smsCode = "" + digit1 + digit2 + digit3 + digit4 + digit5 + digit6;
        Logger.Companion logger = Logger.INSTANCE;
        logger.log("VerifyPhone", "onClick: smsCode length: " + smsCode.length());
        // getCredential can throw on an empty code or verificationId; the exception is turned into
        // a null credential, which leads to the failure message below.
        try {
            credential = PhoneAuthProvider.getCredential(verificationId, smsCode);
        } catch (Exception e) {
            Logger.INSTANCE.log("VerifyPhone", "onClick: Exception ignored, wrong credentials?");
            credential = null;
        }
        Logger.INSTANCE.log("VerifyPhone", "onClick: credential: " + credential);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Intrinsics.checkNotNullExpressionValue(auth, "getInstance(...)");
        FirebaseUser user = auth.getCurrentUser();
        if (user != null) {
            user.unlink("phone");
        }
        // If either the user or the credential is missing, the user only sees the failure message.
        // The unlink above has already been requested when a user exists.
        if (user != null && credential != null) {
            user.linkWithCredential(credential).addOnCompleteListener(activity, task -> linkPhoneCredential(
                    user,
                    activity,
                    telefonFormatted,
                    addPhoneButton,
                    task
            ));
        } else {
            ImageUtils.INSTANCE.showMessage(activity, "SMS code verification failed");
        }
    }

    /**
     * Because the listener was added with the activity, it runs on the main thread and is removed
     * when the activity stops.
     */
    private static final void linkPhoneCredential(FirebaseUser user, Activity activity, String telefonFormatted, Button addPhoneButton, Task task) {
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(telefonFormatted, "$telefonFormatted");
        Intrinsics.checkNotNullParameter(addPhoneButton, "$addPhoneButton");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            // The phone provider is unlinked again right after a successful link; the local set
            // that markPhoneVerified writes is what isPhoneVerified checks later.
            user.unlink("phone");
            Logger.INSTANCE.log("VerifyPhone", "linkWithCredential:success");
            INSTANCE.markPhoneVerified(activity, telefonFormatted, addPhoneButton);
        } else {
            // The failure reason goes only to the log; the user sees the generic message below.
            Logger.INSTANCE.logError("VerifyPhone", "linkWithCredential:failure", task.getException());
            ImageUtils.INSTANCE.showMessage(activity, "SMS code verification failed");
        }
    }

    public final View.OnClickListener createVerifyClickListener(
            Activity activity,
            CountryCodePicker ccp,
            Button addPhoneButton
    ) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(ccp, "ccp");
        Intrinsics.checkNotNullParameter(addPhoneButton, "addPhoneButton");
        // The listener captures the picker, activity and button, and reads the number from the
        // picker only when it is clicked.
        return view -> PhoneVerifier.onVerifyPhoneClicked(ccp, activity, addPhoneButton, view);
    }

    public final String formatPhoneWithCode(
            CountryCodePicker ccp,
            EditText telefonEditText
    ) {
        Intrinsics.checkNotNullParameter(ccp, "ccp");
        Intrinsics.checkNotNullParameter(telefonEditText, "telefonEditText");
        CharSequence telefonCode = ccp.getSelectedCountryCodeWithPlus();
        // Joins the code and the typed text with a space without checking them, so "+48" and
        // "123456789" give "+48 123456789".
        return telefonCode + " " + telefonEditText.getText();
    }

    public final boolean isPhoneVerified(Activity activity, String telefon) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(telefon, "telefon");
        // Uses the same stripping as storePhoneVerified so both sides compare digits only.
        String onlyNumbers = new Regex("\\D+").replace(telefon, "");
        Set<String> verifiedPhoneNumbers = getVerifiedPhoneNumbers(activity);
        Logger.INSTANCE.log("VerifyPhone", "isPhoneNumberVerified: telefon: " + onlyNumbers);
        Logger.INSTANCE.log("VerifyPhone", "isPhoneNumberVerified: numery: " + verifiedPhoneNumbers);
        // A null set means no number has ever been stored, so every number counts as unverified.
        if (verifiedPhoneNumbers == null) {
            return false;
        }
        return verifiedPhoneNumbers.contains(onlyNumbers);
    }

    public final TextWatcher createSmsCodeWatcher(final AlertDialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        return new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                EditText nextfield;
                Intrinsics.checkNotNullParameter(s, "s");
                // The focused view must be a TextView or null; any other focused view makes this
                // cast throw.
                View currentfocus = (TextView) dialog.getCurrentFocus();
                Logger.Companion logger = Logger.INSTANCE;
                logger.log("VerifyPhone", "afterTextChanged: digit length: " + s.toString().length());
                // Acts only when a field holds exactly one character. Clearing a field or pasting
                // two characters leaves focus where it is.
                if (s.toString().length() == 1) {
                    Logger.INSTANCE.log("VerifyPhone", "afterTextChanged: 1 digit entered");
                    // move to the next digit field, or submit when the last one is filled
                    if (currentfocus != null) {
                        logger.log("VerifyPhone", "afterTextChanged: currentfocus: " + currentfocus);
                        // A null result is taken to mean the last field is filled.
                        nextfield = (EditText) currentfocus.focusSearch(View.FOCUS_RIGHT);
                    } else {
                        nextfield = null;
                    }
                    if (nextfield != null) {
                        logger.log("VerifyPhone", "afterTextChanged: nextfield: " + nextfield);
                        nextfield.requestFocus();
                    } else {
                        // Submits the code as if "Verify Code" were tapped.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Intrinsics.checkNotNullParameter(s, "s");
                Logger.INSTANCE.log("VerifyPhone", "beforeTextChanged: TextWatcher");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Intrinsics.checkNotNullParameter(s, "s");
                Logger.INSTANCE.log("VerifyPhone", "onTextChanged: TextWatcher");
            }
        };
    }
}
