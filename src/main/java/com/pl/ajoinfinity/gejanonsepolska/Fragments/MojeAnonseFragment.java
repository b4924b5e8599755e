/*
 * Shows the signed-in user's own entries in USUN_ZMIEN_ANONS mode, listening to that user's anonse
 * list node in the Firebase Realtime Database. addAnonsListListener takes the uid from
 * FirebaseAuth. Without a signed-in user, it sets the shared login-button flag to visible. The
 * observer on that flag hides the button and reattaches the listener once it turns false. Each
 * attach first detaches the previous listener and empties the adapter. A removal triggers a
 * reload, and onDestroyView detaches the listener.
 */
package com.pl.ajoinfinity.gejanonsepolska.Fragments;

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

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;
import com.pl.ajoinfinity.gejanonsepolska.user.User;

import app.anons.AnonseViewModel;
import app.anons.AnonsAdapter;
import app.anons.AuthHelper;
import app.anons.ImageUtils;
import logging.Logger;
import app.settings.SettingsFragment;

import java.util.ArrayList;

public class MojeAnonseFragment extends Fragment {

    DatabaseReference anonsListRef;
    /**
     * A null value means no listener is attached; addAnonsListListener uses it to decide whether
     * to detach first.
     */
    ChildEventListener anonsListListener = null;

    private SwipeRefreshLayout swipeRefresh;
    ListView listView;
    AnonsAdapter anonsAdapter;

    private AnonseViewModel viewModel;

    MainActivity mainActivity;

    /**
     * This class only ever writes uid, from a signed-in FirebaseAuth user.
     */
    User user = new User();
    FirebaseAuth auth;

    Button settingsButton;
    Button loginButton;

    /**
     * Attaches only when a uid is known; otherwise nothing is attached and the login button is
     * requested.
     */
    private void addAnonsListListener(AnonsAdapter anonsAdapter) {
        if (auth != null && auth.getCurrentUser() != null) {
            user.uid = auth.getCurrentUser().getUid();
        }
        else {
            viewModel.setLoginButtonVisible(true);
        }
        if (user.uid != null) {
            anonsListRef = FirebaseDatabase.getInstance().getReference().child(user.getDatabaseReferenceString(User.ReferenceType.USER_ANONSE_LIST));
            // A newly attached ChildEventListener receives onChildAdded for every existing child.
            // Detaching the old listener and clearing the adapter keeps each entry from appearing
            // twice.
            if (anonsListListener != null) {
                anonsListRef.removeEventListener(anonsListListener);
                anonsListListener = null;
                anonsAdapter.clear();
            }
            Logger.d("mojeAnonse: addAnonsLL", "addMessagesListListener: anonsListRef: " + anonsListRef);
            // Always true at this point, because the block above nulls any previous listener.
            if (anonsListListener == null) {
                anonsListListener = new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                        Logger.d("mojeAnonse: addAnonsLL", "onChildAdded: " + snapshot);
                        Anons parsedAnons = snapshot.getValue(Anons.class);
                        anonsAdapter.add(parsedAnons);
                    }

                    @Override
                    public void onChildMoved(DataSnapshot snapshot, String previousChildName) {

                    }

                    @Override
                    public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

                        Logger.d("mojeAnonse: addAnonsLL", "onChildChanged: " + snapshot);
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot snapshot) {
                        Logger.d("mojeAnonse: addAnonsLL", "onChildRemoved: ");
                        // Detaches before the reload, which attaches a new listener and replays
                        // the remaining children.
                        anonsListRef.removeEventListener(this);
                        anonsAdapter.clearItems();
                        refreshAnonsAdapter(anonsAdapter);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        Logger.d("mojeAnonse: addAnonsLL", "onCancelled: ");
                    }

                };
                if (anonsListRef != null) {
                    // Attached to the whole list with no limit, unlike the admin view's last-10
                    // query.
                    anonsListRef.addChildEventListener(anonsListListener);
                } else {
                    Logger.d("mojeAnonse: addAnonsLL", "messagesListListener: messagesListRef = null");
                }
            }
            else {
                Logger.d("mojeAnonse: addAnonsLL", "addAnonseListListener: user.uid == null");
            }
        }
    }

    private void refreshAnonsAdapter(AnonsAdapter anonsAdapter) {
        addAnonsListListener(anonsAdapter);
    }

    private ArrayList createAnonsList() {
        return new ArrayList<Anons>();
    }

    private void openSettings(View v) {
        new SettingsFragment().show(mainActivity.getSupportFragmentManager(), "settings");
    }

    private void startLogin(View v) {
        AuthHelper.startLogin(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_layout, container, false);
        // The host must be MainActivity, or this cast throws; the null check below covers only a
        // missing activity.
        mainActivity = (MainActivity) getActivity();

        viewModel = new ViewModelProvider((ViewModelStoreOwner) getActivity().getApplication()).get(AnonseViewModel.class);

        if (mainActivity != null) {
            settingsButton = view.findViewById(R.id.settingsButton);
            // The settings dialog is shown through the host activity's fragment manager.
            settingsButton.setOnClickListener(v -> openSettings(v));
            settingsButton.setVisibility(View.VISIBLE);
        }

        View addAnonseButton = view.findViewById(R.id.anons_add_button);
        // The layout is shared with AnonseFragment, which leaves this button untouched; this
        // screen turns it on itself.
        addAnonseButton.setVisibility(View.VISIBLE);

        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only hides the spinner; the list is already kept current by the database
                // listener.
                swipeRefresh.setRefreshing(false);
            }
        });

        auth = FirebaseAuth.getInstance();
        Logger.d("MojeAnonse", "onCreateView: auth: "+ auth);

        listView = view.findViewById(R.id.listview_anonse);
        anonsAdapter = new AnonsAdapter(ShowAnons.ViewMode.USUN_ZMIEN_ANONS, mainActivity,
                R.layout.anons_list_item, R.layout.anons_list_item_text, createAnonsList());
        listView.setAdapter(anonsAdapter);

        // If the flag is already false, the observer below reattaches once the view lifecycle
        // starts. A signed-in user's list is therefore loaded twice, and the detach step prevents
        // duplicates.
        addAnonsListListener(anonsAdapter);

        loginButton = view.findViewById(R.id.loginButton);

        viewModel.getLoginButtonVisibleData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                ImageUtils.setViewVisible(loginButton ,visible);
                // A hidden button means sign-in has completed, so the list is reloaded with the
                // now-available uid.
                if (!visible) {
                    refreshAnonsAdapter(anonsAdapter);
                }
            }
        });

        loginButton.setOnClickListener(v -> startLogin(v));

        return view;

    }

    @Override
    public void onDestroyView() {
        // The listener feeds this view's adapter, so it goes with the view.
        if (anonsListListener != null) {
            anonsListRef.removeEventListener(anonsListListener);
            // Nulling it lets the next addAnonsListListener call skip the detach step.
            anonsListListener = null;
        }
        super.onDestroyView();
    }
}
