/*
 * Holds the ad search filter, tests ads against it and stores it in the "filter" preferences. The
 * constructor loads saved values, using the field initializers as defaults, and savePreferences
 * writes the same nine keys back, so load and save must keep matching key names. matches applies
 * the category, region and city tests first, then the inclusive age range and the photo
 * requirement.
 */
package app.anons;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import logging.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class FilterSettings {

   private final String prefsName = "filter";
   public int minAge = 18;
   public int maxAge = 100;
   public int resultCount = 200;
   /**
    * Loaded and saved with the other settings but not read by matches.
    */
   private long rewardTimestamp;
   private String anyCity = "";

   public String city = "";
   private String anyRegion = "";
   public String region = "";
   private String anyCategory = "";
   public String category = "";

   public boolean onlyWithPhoto;
   public boolean sortByAge;

   // getter limitu wyników
   public final int getMaxResultsLimit() {
      return 1000;
   }

   // find out if it matches filter
   public final boolean matches(Anons anons) {
      Intrinsics.checkNotNullParameter(anons, "anons");
      // Each text criterion passes when the filter value equals its any-value, is empty, or equals
      // the ad's value; region "POLSKA" also accepts every ad whose region is not "ZAGRANICA".
      boolean resultat = ((Intrinsics.areEqual(category, anyCategory) || Intrinsics.areEqual(this.category, "")) ||
            Intrinsics.areEqual(category, anons.kategoria)) &&
         ((Intrinsics.areEqual(region, anyRegion)) ||
            (Intrinsics.areEqual(region, "POLSKA") && (!Intrinsics.areEqual(anons.region, "ZAGRANICA")))
            || Intrinsics.areEqual(this.region, "") || (Intrinsics.areEqual(region, anons.region))) &&
         ((Intrinsics.areEqual(city, anyCity)) || Intrinsics.areEqual(city, "") || Intrinsics.areEqual(city, anons.miasto));

      if (resultat) {
         // Age bounds are inclusive: with minAge 18 and maxAge 30, ads aged 18 and 30 pass and an
         // ad aged 31 fails.
         int wiek = anons.wiek;
         resultat =  (wiek >= minAge) && (wiek <= maxAge);
         // Applies only when onlyWithPhoto is set, and it can only turn a match into a reject.
         if (onlyWithPhoto && (!anons.hasImage)) {
            resultat = false;
         }
      }
      String text = "false";
      if (resultat) {
         text = "true";
      }
      Logger.INSTANCE.log("Filter", "includes: resultat: " + text);
      return resultat;
   }

   public FilterSettings(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      loadPreferences(activity);

   }

   /**
    * Each stored value falls back to the field's current value, so a missing key keeps the
    * initializer default, such as minAge 18.
    */
   private final void loadPreferences(Activity activity) {
      final SharedPreferences filterSettings = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      minAge = filterSettings.getInt("FilterWiekMin", minAge);
      maxAge = filterSettings.getInt("FilterWiekMax", maxAge);
      city = filterSettings.getString("FilterMiasto", city);
      region = filterSettings.getString("FilterRegion", region);
      category = filterSettings.getString("FilterKategoria", category);
      resultCount = filterSettings.getInt("FilterNoOfResults", resultCount);
      rewardTimestamp = filterSettings.getLong("FilterReward1000enabledTimestamp", rewardTimestamp);
      onlyWithPhoto = filterSettings.getBoolean("FilterTylkoZeZdjeciem", onlyWithPhoto);
      sortByAge = filterSettings.getBoolean("FilterSortByAge", sortByAge);
   }

   // zapisuje aktualne ustawienia filtra w shared preferences
   public final void savePreferences(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");

      final SharedPreferences filterSettings = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

      final SharedPreferences.Editor editor = filterSettings.edit();
      editor.putInt("FilterWiekMin", minAge);
      editor.putInt("FilterWiekMax", maxAge);
      editor.putString("FilterMiasto", city);
      editor.putString("FilterRegion", region);
      editor.putString("FilterKategoria", category);
      editor.putInt("FilterNoOfResults", resultCount);
      editor.putLong("FilterReward1000enabledTimestamp", rewardTimestamp);
      editor.putBoolean("FilterTylkoZeZdjeciem", onlyWithPhoto);
      editor.putBoolean("FilterSortByAge", sortByAge);
      editor.apply();
   }
}
