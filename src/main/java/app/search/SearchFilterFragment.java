/*
 * Fills the filter screen from the saved FilterSettings and keeps one FilterSettings object as the
 * working copy. Picker answers, the clear button and the apply button all write into that object,
 * so a picked value lasts until it is cleared or replaced. The age pickers and check boxes are
 * read only when apply is pressed. The request code tells onActivityResult which field a picker's
 * answer fills.
 */
package app.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.anons.AnonseViewModel;
import app.anons.FilterSettings;
import com.pl.ajoinfinity.gejanonsepolska.Fragments.WybierzMiasto;
import com.pl.ajoinfinity.gejanonsepolska.R;
import logging.Logger;

/**
 * The search tab: edits the list's filter. Region, city and category are chosen in the
 * WybierzMiasto picker; applying hands the filter to the view model, where FilterBinder saves it
 * and AnonseListenerManager reloads the list.
 */
public class SearchFilterFragment extends Fragment {

    /**
     * The three codes must differ from each other, because onActivityResult chooses the field by
     * the code alone.
     */
    private static final int REQUEST_REGION = 1;
    private static final int REQUEST_CITY = 2;
    private static final int REQUEST_CATEGORY = 3;

    private final String logTag = "SearchFilterFragment";

    private AnonseViewModel viewModel;
    /**
     * Holds the edited values between callbacks; only applyFilter passes it on.
     */
    private FilterSettings filter;

    Button regionButton;
    Button cityButton;
    Button categoryButton;
    NumberPicker minAgePicker;
    NumberPicker maxAgePicker;
    CheckBox onlyWithPhotoBox;
    CheckBox sortByAgeBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_filter, container, false);
        // The provider is keyed on the Application, so every screen that does the same gets this
        // one AnonseViewModel; the cast requires the Application to implement ViewModelStoreOwner.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) getActivity().getApplication()).get(AnonseViewModel.class);

        // Starts from the saved settings.
        filter = new FilterSettings(getActivity());

        regionButton = view.findViewById(R.id.filter_region);
        cityButton = view.findViewById(R.id.filter_city);
        categoryButton = view.findViewById(R.id.filter_category);
        regionButton.setOnClickListener(v -> choose("REGION", REQUEST_REGION));
        // Unlike region and category, the city picker is opened with a null choice key.
        cityButton.setOnClickListener(v -> choose(null, REQUEST_CITY));
        categoryButton.setOnClickListener(v -> choose("KATEGORIA", REQUEST_CATEGORY));
        view.findViewById(R.id.filter_clear).setOnClickListener(v -> clearChoices());
        // Runs only after the three buttons are found, since showChoice sets their text.
        showChoices();

        // The same range as FilterSettings' defaults, 18 to 100.
        minAgePicker = view.findViewById(R.id.filter_min_age);
        maxAgePicker = view.findViewById(R.id.filter_max_age);
        for (NumberPicker picker : new NumberPicker[]{minAgePicker, maxAgePicker}) {
            picker.setMinValue(18);
            picker.setMaxValue(100);
        }
        // The values are set after the range, because NumberPicker adjusts any value outside its
        // current min and max.
        minAgePicker.setValue(filter.minAge);
        maxAgePicker.setValue(filter.maxAge);

        onlyWithPhotoBox = view.findViewById(R.id.filter_only_with_photo);
        sortByAgeBox = view.findViewById(R.id.filter_sort_by_age);
        onlyWithPhotoBox.setChecked(filter.onlyWithPhoto);
        sortByAgeBox.setChecked(filter.sortByAge);

        view.findViewById(R.id.filter_apply).setOnClickListener(v -> applyFilter(v));

        return view;
    }

    private void choose(String coWybieram, int requestCode) {
        startActivityForResult(WybierzMiasto.intent(getActivity(), coWybieram), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ResultListAdapter answers with RESULT_CANCELED, so the choice is taken from the data
        // whatever the result code; going back gives no data and keeps the earlier choice.
        String wynik = data == null ? null : data.getStringExtra("wynik");
        Logger.d(logTag, "onActivityResult: " + requestCode + " wynik: " + wynik);
        // With no data, or no "wynik" extra, the filter and the buttons stay as they were.
        if (wynik == null) {
            return;
        }
        // A request code outside the three falls through the switch, and the buttons are still
        // redrawn.
        switch (requestCode) {
            case REQUEST_REGION:
                filter.region = wynik;
                break;
            case REQUEST_CITY:
                filter.city = wynik;
                break;
            case REQUEST_CATEGORY:
                filter.category = wynik;
                break;
        }
        showChoices();
    }

    // Sets region, city and category back to "any".
    private void clearChoices() {
        // showChoice calls isEmpty on each of these values, so they must be empty strings, not
        // null.
        filter.region = "";
        filter.city = "";
        filter.category = "";
        showChoices();
    }

    private void showChoices() {
        showChoice(regionButton, filter.region, R.string.region);
        showChoice(cityButton, filter.city, R.string.miasto);
        showChoice(categoryButton, filter.category, R.string.kategoria);
    }

    // An empty value is "any": the button then shows the field's name.
    private void showChoice(Button button, String value, int nameId) {
        // For example, a region of "" shows the text of R.string.region, and a region of
        // "Mazowieckie" shows "Mazowieckie".
        button.setText(value.isEmpty() ? getString(nameId) : value);
    }

    private void applyFilter(View v) {
        // The widgets are read only here, so age and check box changes take effect only on apply.
        filter.minAge = minAgePicker.getValue();
        filter.maxAge = maxAgePicker.getValue();
        filter.onlyWithPhoto = onlyWithPhotoBox.isChecked();
        filter.sortByAge = sortByAgeBox.isChecked();
        // Passes the live filter object itself, so later edits on this screen change the object
        // the view model received.
        viewModel.updateFilter(filter);
    }
}
