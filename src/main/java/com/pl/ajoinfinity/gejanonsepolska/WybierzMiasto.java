/*
 * Shows a sorted list of cities, categories or regions, picked by the "cowybieram" intent extra.
 * onCreate loads all three arrays into static fields, sorts them, sets coWybieram, and then
 * buildItemList copies the matching array into the CityAdapter.
 */
package com.pl.ajoinfinity.gejanonsepolska;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.ajoinfinity.gaymendating.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import logging.Logger;

public class WybierzMiasto extends AppCompatActivity {
    enum ChoiceType {
        MIASTO,
        KATEGORIA,
        REGIONY
    }

    /**
     * These static arrays are reloaded and sorted on every onCreate and are shared by all
     * instances.
     */
    static String[] kategorie;
    static String[] miasta;
    static String[] regiony;
    ListView listView;
    WybierzMiasto.ChoiceType coWybieram;
    CityAdapter adapter;

    /**
     * Any value other than KATEGORIA or REGIONY, null included, gives the city list.
     */
    private ArrayList buildItemList() {
        ArrayList list = new ArrayList();
        Logger.info("WybierzMiasto", "getData: coWybieram: " + coWybieram);
        if (coWybieram == ChoiceType.KATEGORIA)
            Collections.addAll(list, kategorie);
        else if (coWybieram == ChoiceType.REGIONY)
            Collections.addAll(list, regiony);
        else
            Collections.addAll(list, miasta);
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wybierz_miasto);
        kategorie = getResources().getStringArray(R.array.kategorie);
        miasta = CityRepository.loadCities(this);
        regiony = CityRepository.loadRegions(this);
        // Arrays.sort on strings uses UTF-16 code order, so letters with diacritics sort after
        // plain ones; for example, a name starting with "Ł" comes after one starting with "Z".
        Arrays.sort(miasta);
        Arrays.sort(regiony);
        Arrays.sort(kategorie);

        Intent intent = getIntent();
        // Only "KATEGORIA" and "REGION" are recognised; a missing or other value leaves coWybieram
        // null, so cities are shown.
        String ci = intent.getStringExtra("cowybieram");
        if (ci != null) {
            if (ci.equals("KATEGORIA"))
                this.coWybieram = WybierzMiasto.ChoiceType.KATEGORIA;
            if (ci.equals("REGION"))
                this.coWybieram = WybierzMiasto.ChoiceType.REGIONY;
        }

        listView = findViewById(R.id.miastoListView);
        this.adapter = new CityAdapter(this, R.layout.miasto_item, buildItemList());
        listView.setAdapter(this.adapter);
    }
}
