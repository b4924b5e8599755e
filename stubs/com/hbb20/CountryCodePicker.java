// Stand-in for hbb20's CountryCodePicker (not served by Maven Central): a text view showing the
// chosen country and its calling code; tapping it opens a list of all countries libphonenumber
// knows. The default country is that of the default locale, or PL when that has no calling code.
// The full number is the calling code with the digits of the registered number field.
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The library's view is a RelativeLayout; this stub is a TextView.
 */
public class CountryCodePicker extends TextView {
    private static final String FALLBACK_COUNTRY = "PL";

    private final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    private String nameCode;
    private EditText carrierNumberEditText;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!selectCountry(Locale.getDefault().getCountry())) selectCountry(FALLBACK_COUNTRY);
        setClickable(true);
        setOnClickListener(view -> showCountryList());
    }

    public void setCountryForNameCode(String countryNameCode) {
        selectCountry(countryNameCode);
    }

    public void registerCarrierNumberEditText(EditText editText) {
        // Only kept here; the library also formats the field as the user types.
        carrierNumberEditText = editText;
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + phoneNumberUtil.getCountryCodeForRegion(nameCode);
    }

    public String getFullNumberWithPlus() {
        String digits = carrierNumberEditText == null
                ? "" : carrierNumberEditText.getText().toString().replaceAll("\\D", "");
        return getSelectedCountryCodeWithPlus() + digits;
    }

    public String getFormattedFullNumber() {
        String fullNumber = getFullNumberWithPlus();
        try {
            return phoneNumberUtil.format(phoneNumberUtil.parse(fullNumber, nameCode),
                    PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            return fullNumber;
        }
    }

    /** Selects the country of this ISO code; an unknown code leaves the selection as it was. */
    private boolean selectCountry(String countryNameCode) {
        if (countryNameCode == null) return false;
        String code = countryNameCode.toUpperCase(Locale.ROOT);
        if (!phoneNumberUtil.getSupportedRegions().contains(code)) return false;
        nameCode = code;
        setText(code + " " + getSelectedCountryCodeWithPlus() + " \u25BE");
        return true;
    }

    private void showCountryList() {
        Locale locale = Locale.getDefault();
        List<String> codes = new ArrayList<>(phoneNumberUtil.getSupportedRegions());
        codes.sort(Comparator.comparing(code -> new Locale("", code).getDisplayCountry(locale)));
        String[] labels = new String[codes.size()];
        for (int i = 0; i < labels.length; i++) {
            String code = codes.get(i);
            labels[i] = new Locale("", code).getDisplayCountry(locale)
                    + " (+" + phoneNumberUtil.getCountryCodeForRegion(code) + ")";
        }
        new AlertDialog.Builder(getContext())
                .setTitle("Select country")
                .setItems(labels, (dialog, which) -> selectCountry(codes.get(which)))
                .show();
    }
}
