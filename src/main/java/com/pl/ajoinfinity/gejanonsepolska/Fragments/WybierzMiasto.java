/*
 * Picker activity that shows a sorted list of categories from resources, or of the primary or
 * secondary strings from CountryUtils. The intent factory passes the choice as the "cowybieram"
 * extra. onCreate loads and sorts all three arrays, maps the extra to a Scope, and hands getData's
 * copy of the chosen array to ResultListAdapter.
 */
package com.pl.ajoinfinity.gejanonsepolska.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.anons.CountryUtils;
import app.anons.ResultListAdapter;
import com.pl.ajoinfinity.gejanonsepolska.R;
import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class WybierzMiasto extends AppCompatActivity {
    /**
     * Static and reloaded on every onCreate; getData must run after they are filled.
     */
    static String[] categories;
    static String[] cities;
    static String[] regions;
    ListView listView;
    ResultListAdapter adapter;
    /**
     * Stays null when the extra is missing or unmatched, and null falls through to cities in
     * getData.
     */
    Scope selectedScope;

    enum Scope {
        MIASTO,
        KATEGORIA,
        REGIONY
    }

    /**
     * Opens the picker: categories ("KATEGORIA"), regions ("REGION"), or cities when coWybieram is
     * null.
     */
    public static Intent intent(Context context, String coWybieram) {
        Intent intent = new Intent(context, WybierzMiasto.class);
        if (coWybieram != null) {
            intent.putExtra("cowybieram", coWybieram);
        }
        return intent;
    }

    private ArrayList getData() {
        ArrayList temp = new ArrayList();
        Logger.d("WybierzMiasto", "getData: coWybieram: "+ selectedScope);
        if (selectedScope == Scope.KATEGORIA) {
            Collections.addAll(temp, categories);
        }
        else if (selectedScope == Scope.REGIONY) {
            Collections.addAll(temp, regions);
        }
        else {
            Collections.addAll(temp, cities);
        }
        return temp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wybierzmiasto);

        categories = getResources().getStringArray(R.array.category);
        cities = CountryUtils.getCountryStrings(this);
        regions = CountryUtils.getCountryStringsSecondary(this);
        // Sorts in place by String.compareTo, which compares UTF-16 code units rather than using
        // locale rules. For example, "Łódź" (Ł is U+0141) sorts after "Zamość" (Z is U+005A).
        Arrays.sort(cities);
        Arrays.sort(regions);
        Arrays.sort(categories);

        Intent intent = getIntent();
        String cowybieram = intent.getStringExtra("cowybieram");

        if (cowybieram != null) {
            // Matching is exact and case-sensitive, so "kategoria" would show cities.
            if (cowybieram.equals("KATEGORIA")) {
                selectedScope = Scope.KATEGORIA;
            }
            if (cowybieram.equals("REGION")) {
                selectedScope = Scope.REGIONY;
            }
        }

        listView = findViewById(R.id.lista_miast);
        adapter = new ResultListAdapter(this, R.layout.result_list_item, getData());
        listView.setAdapter(adapter);
    }
}
