/*
 * Ties filter changes to persistence: the constructor observes the view model's filter LiveData
 * with the activity as lifecycle owner, and each emitted FilterSettings is saved to preferences
 * and turns the progress indicator on.
 */
package app.anons;

import androidx.lifecycle.LiveData;

import com.pl.ajoinfinity.gejanonsepolska.Fragments.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FilterBinder {

    private final MainActivity activity;
    private final AnonseViewModel viewModel;

    public FilterBinder(MainActivity activity, AnonseViewModel viewModel) {

        this.activity = activity;
        this.viewModel = viewModel;
        final LiveData filterData = viewModel.getFilterData();

        final Function1 callback = (value) -> {
            Intrinsics.checkNotNullParameter(this, "this$0");
            // The emitted value must be a FilterSettings; anything else throws ClassCastException
            // here.
            FilterSettings settings = (FilterSettings) value;
            settings.savePreferences(this.activity);
            this.viewModel.setProgressVisible(true);
            return Unit.INSTANCE;
        };

        filterData.observe(activity, new CallbackObserver(callback));
    }
}
