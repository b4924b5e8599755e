/*
 * Loads ad listings from the Firebase Realtime Database whenever the ViewModel's filter changes,
 * and posts back the ones the user may see. Each change cancels the running load and launches
 * loadAnonse on a one-thread IO dispatcher. The read's completion callback passes the snapshot
 * through filterSnapshot and shouldShow. restartJob and both references are shared across loads,
 * and only the newest job's callback posts a result.
 */
package app.anons

import android.app.Activity
import android.util.Log
import androidx.lifecycle.viewModelScope
import logging.Logger
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.pl.ajoinfinity.gejanonsepolska.Fragments.MainActivity
import com.pl.ajoinfinity.gejanonsepolska.user.Anons
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext

class AnonseListenerManager(
    private val activity: MainActivity,
    private val viewModel: AnonseViewModel
) {
    private lateinit var anonsListRef: DatabaseReference
    private lateinit var qAnonsListRef: Query
    private var restartJob: Job? = null
    // One IO thread at a time, so two loads never write the references above together.
    private val loadDispatcher = Dispatchers.IO.limitedParallelism(1)

    init {
        // Observe filter changes from the ViewModel
        viewModel.filterData.observe(activity) { filter ->
            restartAnonseListener(filter)
        }
    }

    /**
     * Without a signed-in user no load starts and the spinner is hidden, so the ViewModel keeps
     * the list it was given last.
     */
    private fun restartAnonseListener(filter: FilterSettings?) {
        Logger.debug("AnonseListenerManager", "Restarting AnonseList")
        restartJob?.let { oldJob ->
            if (oldJob.isActive) {
                oldJob.cancel()
                Logger.debug("AnonseListenerManager", "Cancel old thread.")
            }
        }

        if (AuthHelper.getUid() != null) {
            restartJob = startAnonseJob(filter!!)
        } else {
            viewModel.setProgressVisible(false)
        }
    }

    private fun startAnonseJob(filter: FilterSettings): Job {
        // Launch a coroutine on the IO dispatcher
        return viewModel.viewModelScope.launch(loadDispatcher) {
            Logger.debug("AnonseListenerManager", "New thread.")
            loadAnonse(filter)
        }
    }

    private suspend fun loadAnonse(filter: FilterSettings) {
        val databaseRef: DatabaseReference = FirebaseDatabase.getInstance().reference
        // Captured now so the later callback can compare it with restartJob.
        val job = coroutineContext[Job]
        viewModel.markActionTime()

        try {
            anonsListRef = databaseRef.child(
                Anons.getAnonsListDatabaseReferencesString(
                    MainActivity.getFbPrefix(),
                    filter
                )
            )
        } catch (e: Exception) {
            // A failed lookup leaves anonsListRef unchanged
        }

        // A fresh list for each load, so entries from earlier loads are never mixed in.
        val tempList = mutableListOf<Anons>()
        // Read once here; the callback uses this value even if the user signs out before it runs.
        val uid: String? = AuthHelper.getUid()

        val n: Int = filter.maxResultsLimit

        Logger.debug("AnonseListenerManager", "NUMBER OF ANONSE: $n")

        // The earlier query is no longer listened to, so it is not kept in sync either.
        if (::qAnonsListRef.isInitialized) qAnonsListRef.keepSynced(false)
        // Without age sorting the query takes the last n + 1 children by key. With age sorting it
        // orders by "wiek", keeps minAge to maxAge and takes the last n + 1 of that range. For
        // example, a limit of 20 with ages 18 to 30 yields at most 21 entries, the highest ages in
        // that range.
        if (!filter.sortByAge) {
            qAnonsListRef = anonsListRef.limitToLast(n + 1)
        } else {
            qAnonsListRef = anonsListRef.orderByChild("wiek").startAt(filter.minAge.toDouble())
                .endAt(filter.maxAge.toDouble()).limitToLast(n + 1)
        }

        Logger.debug("AnonseListenerManager",
            "addAnonseListListener: filter.sortByAge: " + filter.sortByAge
        )

        viewModel.postProgressVisible(true)
        qAnonsListRef.keepSynced(true)

        // The callback runs after the coroutine has finished, so cancelling the job does not stop
        // it: a load that a later one replaced drops its list here.
        qAnonsListRef.get().addOnCompleteListener { task ->
            if (job !== restartJob) return@addOnCompleteListener
            // Progress is hidden on success and on failure alike; a failed read only logs and
            // leaves the earlier list in place.
            viewModel.postProgressVisible(false)
            if (task.isSuccessful) {
                Logger.debug("AnonseListenerManager", "Get successful")
                filterSnapshot(filter, tempList, uid!!, task.result)
            } else {
                Logger.error("AnonseListenerManager", "error: " + task.exception)
            }
        }
    }

    /**
     * Keeps the accepted entries in snapshot order and posts the list once, even when it is empty.
     */
    private fun filterSnapshot(
        filter: FilterSettings,
        tempList: MutableList<Anons>,
        uid: String,
        result: DataSnapshot
    ) {
        for (snap in result.children) {
            // A child that cannot yield a value gives null here; shouldShow rejects null, so the
            // !! below only sees non-null entries.
            val anons: Anons? = snap.getValue(Anons::class.java)

            if (shouldShow(anons, filter, uid)) {
                tempList.add(anons!!)
            }
        }

        // Post the aggregated list to the ViewModel.
        viewModel.postAnonseList(tempList)
    }

    private fun shouldShow(
        anons: Anons?,
        filter: FilterSettings,
        uid: String
    ): Boolean {
        // An entry passes if it is published ("p"), belongs to the current user, or the admin flag
        // is set. In every case it must also match the filter, and its owner must not be blocked.
        return if (
            anons != null && (anons.PUBLISH_STATUS == "p" || anons.uid == uid || MainActivity.getAdminFlag())
            && filter.matches(anons) && !activity.getBlockManager().isBlocked(anons.uid)
        ) {
            true
        } else {
            false
        }
    }

    companion object {
        /**
         * Reloads by handing the ViewModel new FilterSettings built from the activity.
         */
        fun reloadAnonse(activity: Activity, viewModel: AnonseViewModel) {
            Log.d("AnonseListenerManager", "ReloadAnonse")
            viewModel.updateFilter(FilterSettings(activity))
        }
    }
}
