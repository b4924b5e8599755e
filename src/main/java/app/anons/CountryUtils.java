/*
 * Works out the user's country and maps it to a string prefix or to localized string-array
 * resources. getDefaultCountryLocale takes the mobile network's country code, or the device
 * locale's country when that code is empty. getDefaultCountryName turns it into an English country
 * name. The prefix and string-array methods then switch on that name, and any name they don't list
 * falls to a "world" default. Nothing is cached, so each public call queries TelephonyManager
 * again. A country added to one switch still gets the world default from the other two until it is
 * added there too.
 */
package app.anons;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.pl.ajoinfinity.gejanonsepolska.R;

import logging.Logger;

import java.util.Locale;

/**
 * Declared abstract with only static members, so it is used through the class and never
 * instantiated.
 */
public abstract class CountryUtils {


    /**
     * Get the users default country from their phone network, falling back to the default locale
     */
    public static Locale getDefaultCountryLocale(Context context) {

        // The telephony service is looked up on every call; the result is not stored between
        // calls.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Android returns the registered network's two-letter ISO code in lowercase, for example
        // "pl", or an empty string when no network country is known.
        String countryCodeValue = tm.getNetworkCountryIso();

        Logger.info("getDefaultCountryString", "getDefaultCountryLocale: telephone country: " + countryCodeValue);

        Locale loc;

        // An empty code means there is no network country, so the else branch falls back to the
        // device's default locale instead.
        if (!countryCodeValue.equals("")) {

            Logger.info("getDefaultCountryString", "getDefaultCountryLocale: countryCodeValue not null: " + countryCodeValue);

            // The language is left empty because only the country part is used later. Locale
            // upper-cases the country, so "pl" becomes a locale whose getCountry() is "PL".
            loc = new Locale("", countryCodeValue);
        } else {
            // If the default locale has no country either, the result has an empty country. Its
            // display name is then empty too, which no switch case matches, so every lookup ends
            // in its world default.
            loc = new Locale("", Locale.getDefault().getCountry());
        }

        // The returned locale is only a country carrier and holds no language.
        Logger.info("getDefaultCountryString", "getDefaultCountryLocale: loc: " + loc);

        return loc;
    }

    /**
     * Get the English name of the user country (from phone network)
     */
    static String getDefaultCountryName(Context context) {
        // The display name must be in English because every switch below compares against English
        // names such as "Germany". Under the user's own locale a German phone would give
        // "Deutschland" and match nothing.
        Locale locEN = new Locale("EN", "us"); // For giving english names to countries that are otherwise returned in local/native language.
        Locale loc = getDefaultCountryLocale(context);
        // Example: network code "de" gives a locale with country "DE", and getDisplayCountry in
        // English returns "Germany". An empty country gives an empty name.
        String country = loc.getDisplayCountry(locEN);

        Logger.info("getDefaultCountryString", "getDefaultCountryString: country: " + country);

        return country;
    }

    /**
     * Resolves the country through the network or locale on each call, then maps its English name
     * to a prefix.
     */
    public static String getFbPrefix(Context context) {
        return getFbPrefixFromCountry(getDefaultCountryName(context));
    }


    /**
     * Thin wrapper around countryToPrefix that only adds a log line of the result.
     */
    static String getFbPrefixFromCountry(String country) {
        String fbPrefix = countryToPrefix(country);
        Logger.info("getDefaultCountryString", "getFbPrefixFromCountry: fbPrefix: " + fbPrefix);
        return fbPrefix;
    }

    /**
     * Matching is exact and case-sensitive on the whole English name, so "germany" or "Germany "
     * would fall to the default. Switching on a null String throws NullPointerException, so
     * callers must pass a non-null name; getDefaultCountryName gives one.
     */
    static String countryToPrefix(String country) {
        Logger.info("getDefaultCountryString", "getFbPrefixFromCountry: country: " + country);

        String prefix;

        // Example: "Belgium" falls through to "benelux_", and "Chile", which is not listed, gets
        // "world_".
        switch (country) {
            case "Poland":
                // Poland alone gets an empty prefix, so prefix plus a name gives the bare name for
                // Polish users.
                prefix = "";
                break;
            case "Turkey":
                prefix = "turkey_";
                break;
            // Egypt and Jordan are grouped here but give the same "arabic_" as the long Arabic
            // group further down. Case order does not change the result.
            case "Egypt":
            case "Jordan":
                prefix = "arabic_";
                break;
            case "Israel":
                prefix = "israel_";
                break;

            case "Brazil":
                prefix = "brazil_";
                break;
            case "United States":
                prefix = "usa_";
                break;
            case "Australia":
                prefix = "australia_";
                break;
            // Ireland shares the "gb_" prefix with the United Kingdom.
            case "United Kingdom":
            case "Ireland":
                prefix = "gb_";
                break;
            // All three countries resolve to the single "benelux_" prefix.
            case "Netherlands":
            case "Belgium":
            case "Luxembourg":
                prefix = "benelux_";
                break;
            case "Germany":
                prefix = "germany_";
                break;
            case "Spain":
                prefix = "spain_";
                break;
            case "France":
                prefix = "france_";
                break;
            case "Italy":
                prefix = "italy_";
                break;
            case "Japan":
                prefix = "japan_";
                break;
            case "Colombia":
                prefix = "colombia_";
                break;
            case "Austria":
                // The Austria prefix uses the spelling "osterreich_", which matches the resource
                // name used for Austria in getCountryStrings.
                prefix = "osterreich_";
                break;
            case "Indonesia":
                prefix = "indonesia_";
                break;
            case "Thailand":
                prefix = "thailand_";
                break;
            case "Romania":
                prefix = "romania_";
                break;
            case "Mexico":
                prefix = "mexico_";
                break;
            // Singapore and Brunei share the Malaysia prefix.
            case "Malaysia":
            case "Singapore":
            case "Brunei":
                prefix = "malaysia_";
                break;
            case "Portugal":
                prefix = "portugal_";
                break;
            // Both English names for the Czech state are listed, so either spelling the platform's
            // locale data produces gives "czech_".
            case "Czech Republic":
            case "Czechia":
                prefix = "czech_";
                break;
            case "Slovakia":
                prefix = "slovakia_";
                break;
            case "Ukraine":
                prefix = "ukraine_";
                break;
            case "Russia":
                prefix = "russia_";
                break;
            case "Vietnam":
                prefix = "vietnam_";
                break;
            case "Canada":
                prefix = "canada_";
                break;
            case "Argentina":
                prefix = "argentina_";
                break;
            case "Peru":
                prefix = "peru_";
                break;
            case "Switzerland":
                // Switzerland maps to "swiss_", not a name-based prefix, matching the "swiss"
                // resource arrays below.
                prefix = "swiss_";
                break;
            case "India":
                prefix = "india_";
                break;

            // A Java switch rejects a duplicate case label at compile time, so a country can
            // appear only once here. Egypt and Jordan must stay out of this group because they are
            // already listed above.
            case "Saudi Arabia":
            case "Iraq":
            case "Yemen":
            case "Oman":
            case "United Arab Emirates":
            case "Kuwait":
            case "Qatar":
            case "Bahrain":
            case "Syria":
            case "Lebanon":
            case "Palestine":
            // Two spellings of the same territory are listed so that either display name gets the
            // Arabic prefix.
            case "Palestinian Territories":
            case "Libya":
            case "Tunisia":
            case "Algeria":
            case "Morocco":
            case "Sudan":
            case "Western Sahara":
            case "Mauritania":
            case "Chad":
            case "Eritrea":
            case "Somalia":
            case "Djibouti":
            case "South Sudan":
                prefix = "arabic_";
                break;


            // Every unlisted country, including the empty name from an unknown country, gets
            // "world_".
            default:
                prefix = "world_";

        }
        return prefix;
    }

    /**
     * Picks one string-array resource by the same English country name, using the same groupings
     * as countryToPrefix. For example, "Belgium" gives masonite_countries_benelux, just as it
     * gives "benelux_" there.
     */
    public static String[] getCountryStrings(Context context) {
        String country = getDefaultCountryName(context);

        String[] cStrings;

        // Each case reads the array from the context's resources at call time, so the array
        // follows the app's current resource configuration.
        switch (country) {
            case "Poland":
                // R.array ids are generated from the app's resources, so a case naming an array
                // that doesn't exist fails to compile rather than at run time.
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_poland);
                break;
            case "Turkey":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_turkey);
                break;
            // Egypt has its own case but loads the same Arabic array as the group below. Jordan
            // sits in that group here, unlike in countryToPrefix.
            case "Egypt":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_arabic);
                break;
            case "Israel":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_israel);
                break;

            case "Brazil":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_brazil);
                break;


            case "Netherlands":
            case "Belgium":
            case "Luxembourg":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_benelux);
                break;
            case "Germany":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_germany);
                break;
            case "Spain":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_spain);
                break;
            case "France":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_france);
                break;
            case "Italy":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_italy);
                break;
            case "Japan":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_japan);
                break;
            case "Colombia":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_colombia);
                break;
            case "Austria":
                // Austria loads the "osterreich" array, in line with its "osterreich_" prefix.
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_osterreich);
                break;
            case "Indonesia":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_indonesia);
                break;
            case "Thailand":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_thailand);
                break;
            case "Romania":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_romania);
                break;
            case "Mexico":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_mexico);
                break;
            case "Malaysia":
            case "Singapore":
            case "Brunei":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_malaysia);
                break;
            case "Portugal":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_portugal);
                break;
            case "Czech Republic":
            case "Czechia":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_czech);
                break;
            case "Slovakia":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_slovakia);
                break;
            case "Ukraine":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_ukraine);
                break;
            case "Russia":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_russia);
                break;
            case "Vietnam":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_vietnam);
                break;
            case "Canada":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_canada);
                break;
            case "Argentina":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_argentina);
                break;
            case "Peru":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_peru);
                break;
            case "Switzerland":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_swiss);
                break;
            case "India":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_india);
                break;
            // The United Kingdom and Ireland are separate cases that load the same gb array, which
            // gives the same result as the fall-through used in countryToPrefix.
            case "United Kingdom":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_gb);
                break;
            case "Ireland":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_gb);
                break;
            case "United States":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_usa);
                break;
            case "Australia":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_australia);
                break;

            // Any of these names, Jordan included, loads the shared Arabic array.
            case "Saudi Arabia":
            case "Iraq":
            case "Yemen":
            case "Oman":
            case "United Arab Emirates":
            case "Kuwait":
            case "Qatar":
            case "Bahrain":
            case "Syria":
            case "Lebanon":
            case "Palestine":
            case "Palestinian Territories":
            case "Libya":
            case "Tunisia":
            case "Algeria":
            case "Morocco":
            case "Sudan":
            case "Western Sahara":
            case "Mauritania":
            case "Chad":
            case "Eritrea":
            case "Somalia":
            case "Djibouti":
            case "South Sudan":
            case "Jordan":
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_arabic);
                break;

            // Unlisted or empty country names load the world array.
            default:
                cStrings = context.getResources().getStringArray(R.array.masonite_countries_world);
        }
        // The array comes straight from Resources. Nothing here checks how many entries it has, so
        // callers depend on the resource's own layout.
        return cStrings;
    }

    /*
    Get the country strings for secondary titles (Referring to user country)
     */
    public static String[] getCountryStringsSecondary(Context context) {
        // Same country resolution and case layout as getCountryStrings, but it reads the
        // masonite_secondary_countries arrays. Both methods must list the same countries for a
        // user to get matching primary and secondary strings.
        String country = getDefaultCountryName(context);

        String[] cStrings;

        // Cases mirror getCountryStrings one-for-one. Egypt again has its own case that loads the
        // shared Arabic array.
        switch (country) {
            case "Poland":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_poland);
                break;
            case "Turkey":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_turkey);
                break;
            case "Egypt":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_arabic);
                break;
            case "Israel":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_israel);
                break;

            case "Brazil":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_brazil);
                break;


            // Benelux countries share one secondary array, as they do for the primary strings and
            // the prefix.
            case "Netherlands":
            case "Belgium":
            case "Luxembourg":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_benelux);
                break;
            case "Germany":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_germany);
                break;
            case "Spain":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_spain);
                break;
            case "France":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_france);
                break;
            case "Italy":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_italy);
                break;
            case "Japan":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_japan);
                break;
            case "Colombia":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_colombia);
                break;
            case "Austria":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_osterreich);
                break;
            case "Indonesia":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_indonesia);
                break;
            case "Thailand":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_thailand);
                break;
            case "Romania":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_romania);
                break;
            case "Mexico":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_mexico);
                break;
            // Singapore and Brunei load the Malaysia secondary array.
            case "Malaysia":
            case "Singapore":
            case "Brunei":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_malaysia);
                break;
            case "Portugal":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_portugal);
                break;
            // Both Czech spellings load the same secondary array.
            case "Czech Republic":
            case "Czechia":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_czech);
                break;
            case "Slovakia":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_slovakia);
                break;
            case "Ukraine":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_ukraine);
                break;
            case "Russia":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_russia);
                break;
            case "Vietnam":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_vietnam);
                break;
            case "Canada":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_canada);
                break;
            case "Argentina":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_argentina);
                break;
            case "Peru":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_peru);
                break;
            case "Switzerland":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_swiss);
                break;
            case "India":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_india);
                break;
            // The United Kingdom and Ireland again load the same gb array through separate cases.
            case "United Kingdom":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_gb);
                break;
            case "Ireland":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_gb);
                break;
            case "United States":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_usa);
                break;
            case "Australia":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_australia);
                break;

            // The Arabic group includes Jordan here as well, so all listed Arabic-speaking
            // countries share one secondary array.
            case "Saudi Arabia":
            case "Iraq":
            case "Yemen":
            case "Oman":
            case "United Arab Emirates":
            case "Kuwait":
            case "Qatar":
            case "Bahrain":
            case "Syria":
            case "Lebanon":
            case "Palestine":
            case "Palestinian Territories":
            case "Libya":
            case "Tunisia":
            case "Algeria":
            case "Morocco":
            case "Sudan":
            case "Western Sahara":
            case "Mauritania":
            case "Chad":
            case "Eritrea":
            case "Somalia":
            case "Djibouti":
            case "South Sudan":
            case "Jordan":
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_arabic);
                break;

            // Any name not matched above, including an empty one, loads the world secondary array.
            default:
                cStrings = context.getResources().getStringArray(R.array.masonite_secondary_countries_world);
        }
        // Like getCountryStrings, this returns the resource array as loaded, with no length check.
        return cStrings;
    }
}
