/*
 * Public list of entries, fed by the shared AnonseViewModel from the application's store rather
 * than by its own database listener. The login button's visibility follows a LiveData in that view
 * model. A swipe asks AnonseListenerManager to reload into the view model. Every list emission
 * replaces the adapter's contents. The list's scroll state is saved to the view model in onPause
 * and put back once after the view is recreated.
 */
package com.pl.ajoinfinity.gejanonsepolska.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.anons.AnonseListenerManager;
import app.anons.AnonseViewModel;
import app.anons.AnonsAdapter;
import app.anons.AuthHelper;
import app.anons.ImageUtils;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class AnonseFragment extends Fragment {

    private SwipeRefreshLayout swipeRefresh;
    ListView listView;
    AnonsAdapter anonsAdapter;

    /**
     * Lives in the application store, so the list and saved scroll state outlive this fragment's
     * view.
     */
    private AnonseViewModel viewModel;

    private final String logTag = "AnonseFragment";

    private ArrayList createAnonsList() {
        return new ArrayList<Anons>();
    }

    Button loginButton;

    private void startLogin(View v) {
        AuthHelper.startLogin(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_layout, container, false);
        final Activity context = getActivity();

        loginButton = view.findViewById(R.id.loginButton);
        // The cast relies on App implementing ViewModelStoreOwner; every screen that asks this way
        // gets the same instance.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) getActivity().getApplication()).get(AnonseViewModel.class);

        // Sets visibility at once from the current value; the LiveData must already hold a value,
        // since unboxing a null throws.
        ImageUtils.setViewVisible(loginButton,viewModel.getLoginButtonVisibleData().getValue().booleanValue());
        viewModel.getLoginButtonVisibleData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                ImageUtils.setViewVisible(loginButton ,visible);
            }
        });

        loginButton.setOnClickListener(v -> startLogin(v));

        listView = view.findViewById(R.id.listview_anonse);

        anonsAdapter = new AnonsAdapter(ShowAnons.ViewMode.SHOW_ANONS, context,
                R.layout.anons_list_item, R.layout.anons_list_item_text, createAnonsList());
        listView.setAdapter(anonsAdapter);

        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.d(logTag, "onRefresh");
                // The spinner is hidden immediately; the reload does not keep it showing.
                swipeRefresh.setRefreshing(false);
                // Results come back through the anonse LiveData observed below, not to this
                // callback.
                AnonseListenerManager.Companion.reloadAnonse(context, viewModel);
            }
        });

        // The view model outlives the view, so a true left over from an earlier view would
        // otherwise skip restoring.
        viewModel.stateRestored = false;
        viewModel.getAnonseListData().observe(getViewLifecycleOwner(), new Observer<List<Anons>>() {
            @Override
            public void onChanged(List<Anons> anonse) {
                Logger.d(logTag, "onChanged");
                // Each emission carries the whole list, so the adapter is replaced rather than
                // extended.
                anonsAdapter.clearItems();
                anonsAdapter.addAll(anonse);
                // The scroll state saved in onPause goes back to the list once per view, with
                // its first rows.
                if (!viewModel.stateRestored && viewModel.savedState != null) {
                    listView.onRestoreInstanceState(viewModel.savedState);
                    viewModel.stateRestored = true;
                }
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        Logger.d(logTag, "saving listview state @ onPause");
        viewModel.savedState = listView.onSaveInstanceState();
        // savedPosition is only logged here; restoring uses savedState.
        viewModel.savedPosition = listView.getFirstVisiblePosition();
        Logger.d(logTag, "firstvisibleposition: "+ viewModel.savedPosition);
        super.onPause();
    }
}
