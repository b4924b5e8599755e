/*
 * Admin screen that lists the newest entries from the admin list node in the Firebase Realtime
 * Database. onCreate builds an empty adapter in ADMIN mode and calls addAnonsListListener, which
 * attaches a child listener to a limitToLast(10) query. Each added child is parsed into Anons and
 * appended. Any removal clears the adapter and re-runs the attach step through
 * refreshAnonsAdapter. onDestroy detaches the listener from the query.
 */
package com.pl.ajoinfinity.gejanonsepolska.Fragments;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.anons.AnonsAdapter;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;
import logging.Logger;

import java.util.ArrayList;

public class AdminMainActivity extends AppCompatActivity {

    ListView anonsListView;
    DatabaseReference anonsListRef;
    AnonsAdapter anonsAdapter;
    /**
     * Set only inside addAnonsListListener, and replaced on every re-run.
     */
    Query anonsQuery;

    ChildEventListener anonsListListener;

    /**
     * Reloads by building a fresh reference, listener and query, which overwrite the fields.
     */
    private void refreshAnonsAdapter(AnonsAdapter anonsAdapter) {
        addAnonsListListener(anonsAdapter);
    }

    private ArrayList createAnonsList() {
        return new ArrayList<Anons>();
    }

    /**
     * onDestroy removes only the listener and query stored by the most recent call.
     */
    private void addAnonsListListener(AnonsAdapter anonsAdapter) {
        anonsListRef =  FirebaseDatabase.getInstance().getReference().child(Anons.getAdminListDatabaseReferencesString());
        Logger.d("addAnonsListListener", "addMessagesListListener: anonsListRef: "+ anonsListRef);
        anonsListListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                Logger.d("addAnonsListListener", "onChildAdded: "+ snapshot);
                Anons parsedAnons = snapshot.getValue(Anons.class);
                // The order of onChildAdded calls follows the query's key order, so rows are
                // appended oldest first.
                anonsAdapter.add(parsedAnons);
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {

            }


            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                Logger.d("addAnonsListListener", "onChildChanged: "+ snapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                Logger.d("addAnonsListListener", "onChildRemoved: " );
                anonsListRef.removeEventListener(this);
                // The newly attached listener receives onChildAdded again for every child in the
                // window, so the adapter is emptied first to avoid duplicates.
                anonsAdapter.clearItems();
                refreshAnonsAdapter(anonsAdapter);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Logger.d("addAnonsListListener", "onCancelled: ");
            }

        };

        if (anonsListRef != null) {
            // Query built by limitToLast(10) on the list reference; the listener is attached to this query,
            // not to the reference itself.
            anonsQuery = anonsListRef.limitToLast(10);
            // With 10 children present, adding an 11th pushes the oldest out of the window.
            // Firebase then reports onChildRemoved, which triggers the clear-and-reload above.
            anonsQuery.addChildEventListener(anonsListListener);
        }
        else {
            Logger.d("addAnonsListListener", "messagesListListener: messagesListRef = null");
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_main);

        // The view under admin_list_view must be the ListView in activity_admin_main, or the cast
        // fails.
        anonsListView = findViewById(R.id.admin_list_view);
        // Starts empty; rows arrive only through the listener.
        anonsAdapter = new AnonsAdapter(ShowAnons.ViewMode.ADMIN, this,
                R.layout.anons_list_item, R.layout.anons_list_item_text, createAnonsList());
        anonsListView.setAdapter(anonsAdapter);

        addAnonsListListener(anonsAdapter);

    }

    @Override
    protected void onDestroy() {
        anonsQuery.removeEventListener(anonsListListener);
        super.onDestroy();
    }
}
