/*
 * Hosts the main screen: a three-tab pager of AnonseFragment, SearchFilterFragment and
 * MojeAnonseFragment, with a progress bar, a banner ad and a button that opens the new-ad screen.
 * onCreate runs startup and binds the application-scoped AnonseViewModel. When a Firebase user is
 * already signed in, onCreate builds the filter and listener helpers and loads ads, and a sign-in
 * result arriving in onActivityResult takes the same path. The ads and block managers are created
 * lazily from the view model, so they can only be used after onCreate has assigned it. onResume
 * re-checks Play services and reloads stale lists, and onStop measures and trims cached .jpg files
 * in filesDir.
 */
package com.pl.ajoinfinity.gejanonsepolska.Fragments

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager.widget.ViewPager

import com.firebase.ui.auth.IdpResponse
import com.google.android.gms.ads.AdView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase
import com.pl.ajoinfinity.gejanonsepolska.R
import com.pl.ajoinfinity.gejanonsepolska.newAnonse.CreateNewAnons2
import com.pl.ajoinfinity.gejanonsepolska.user.NewUserRegistrar

import app.ads.AdFrequencyLimiter
import app.ads.AdsManager
import app.anons.AnonseListenerManager
import app.anons.AnonseViewModel
import app.anons.AppRater
import app.anons.CountryUtils
import app.anons.FilterBinder
import app.anons.ImageUtils
import app.search.SearchFilterFragment
import accountdelete.AccountDeleter
import app.block.BlockManager
import startup.AppStartup

import logging.Logger

class MainActivity : AppCompatActivity() {

    private val logTag = "MainActivity"

    /**
     * Taken from the application's ViewModelStore in onCreate, so one instance outlives this
     * activity. It must be assigned before either lazy manager is first read.
     */
    lateinit var viewModel: AnonseViewModel

    /**
     * Assigned in onCreate before onLoginSuccess can run there, because onLoginSuccess loads the
     * banner into it.
     */
    lateinit var mAdView: AdView

    /**
     * Total bytes of the .jpg files directly in filesDir. computeCacheSize resets and sums it, and
     * trimCache lowers it as it deletes.
     */
    private var cacheSize = 0L

    private val lazyBlockManager = lazy { createBlockManager() }
    private val lazyAdsManager = lazy { createAdsManager() }


    /**
     * Set by PagerAdapter.getItem each time page 0 is instantiated, and null until then.
     */
    var firstFragment: AnonseFragment? = null

    private var pagerAdapter: PagerAdapter? = null

    /**
     * This and listenerManager are built only in onLoginSuccess, so they stay null while no user
     * is signed in, and each sign-in replaces them.
     */
    private var filterBinder: FilterBinder? = null

    private var listenerManager: AnonseListenerManager? = null

    companion object {

        /**
         * Both values live in the companion, so every MainActivity instance shares them for the
         * life of the process. adminFlag turns true when the admin screen opens, and nothing shown
         * resets it. fbPrefix is set only after the Play services check passes.
         */
        private var adminFlag = false
        private var fbPrefix: String? = null

        fun getAdminFlag(): Boolean {
            return adminFlag
        }

        fun getFbPrefix(): String? {
            return fbPrefix
        }
    }


    /**
     * The first call builds the manager from viewModel, and later calls return that same instance.
     */
    fun getAdsManager() = lazyAdsManager.value

    fun getBlockManager() = lazyBlockManager.value

    /**
     * Receives the result of the admin-check write, and that value is ignored.
     */
    private fun openAdminActivity(v: Void?) {
        adminFlag = true
        val intent = Intent(this@MainActivity, AdminMainActivity::class.java)
        startActivity(intent)
    }

    private fun createBlockManager(): BlockManager {
        // Built lazily because viewModel is lateinit and only assigned in onCreate. Accessing the
        // block manager before that throws.
        return BlockManager(this, viewModel)
    }

    private fun createAdsManager(): AdsManager {
        val bannerId = getString(R.string.banner_ad_unit_id_anonse)
        return AdsManager(this, viewModel, ImageUtils.INSTANCE, bannerId, false, true)
    }

    private var analytics: FirebaseAnalytics? = null


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(logTag, "onActivityResult: onActivityResult. MainActivity.")

        super.onActivityResult(requestCode, resultCode, data)

        // Request code 123 is handled as a FirebaseUI sign-in result and 9000 starts account
        // deletion. Any other code is ignored.
        when (requestCode) {
            123 -> {
                Logger.d(logTag, "Login successful 2")

                val response = IdpResponse.fromResultIntent(data)
                // Only an OK result with a current Firebase user counts as a sign-in, and that
                // path returns early. Every other outcome shows a message and falls through to
                // show the login button again.
                if (resultCode == Activity.RESULT_OK) {
                    val firebaseUser = FirebaseAuth.getInstance().currentUser
                    if (firebaseUser != null) {

                        // Registers the account only when the response reports a first-time user.
                        // The response may be null, so it is checked first.
                        if (response != null && response.isNewUser)
                            NewUserRegistrar.companion.createNewUser();

                        onLoginSuccess()
                        return
                    } else {
                        ImageUtils.INSTANCE.showMessage(this, "Not signed in")
                    }
                } else {
                    ImageUtils.INSTANCE.showMessage(this, "Not signed in")
                }
                viewModel.setLoginButtonVisible(true);
            }


            9000 -> {
                val deleter = AccountDeleter(viewModel)
                deleter.startAccountDeletion(this)
                // The login button is made visible as soon as startAccountDeletion returns.
                viewModel.setLoginButtonVisible(true)
            }
        }

    }

    /**
     * Reached from onCreate for a restored session and from onActivityResult after a fresh
     * sign-in. The ads manager is initialized before the banner and interstitial loads are
     * requested.
     */
    private fun onLoginSuccess() {
        ImageUtils.INSTANCE.showMessage(this, "Login successful")
        viewModel.setLoginButtonVisible(false)
        getAdsManager().initialize()

        filterBinder = FilterBinder(this, viewModel)
        listenerManager = AnonseListenerManager(this, viewModel)

        getAdsManager().loadBanner(mAdView)
        getAdsManager().loadInterstitial()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so startup initialization happens before the activity
        // restores its fragments.
        AppStartup.initialize(applicationContext);

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        analytics = Firebase.analytics;

        // setup ViewModel
        val application = application as ViewModelStoreOwner
        // Using the application as owner scopes the view model to the process rather than to this
        // activity, so values such as reloadPending survive activity recreation. The cast throws
        // if the application does not implement ViewModelStoreOwner.
        viewModel = ViewModelProvider(application).get(AnonseViewModel::class.java)
        Log.d(logTag, "viewModelId: ${viewModel.getViewModelId()}");
        // Started here so the block lists follow the login state even before any ad is listed.
        getBlockManager()

        mAdView = findViewById(R.id.adView)

        val firebaseUser = FirebaseAuth.getInstance().currentUser

        if (firebaseUser != null) {
            Logger.d(logTag, "Login successful 1")
            onLoginSuccess()
        }

        // checkPlayServices returns true only for SUCCESS. On any other status, the progress
        // observer, pager, tabs and button are never set up, and a resolvable error leaves its
        // dialog showing.
        if (!checkPlayServices())
            return

        fbPrefix = CountryUtils.getFbPrefix(this)

        val loadingAnonseProgressBar: ProgressBar = findViewById(R.id.progress_bar)
        // The bar follows the view model's LiveData, observed with this activity as lifecycle
        // owner.
        viewModel.getProgressVisibleData().observe(this) { visible ->
            setLoadingVisible(loadingAnonseProgressBar, visible)
        }

        val fragmentManager = supportFragmentManager
        pagerAdapter = PagerAdapter(fragmentManager)

        val viewPager: ViewPager = findViewById(R.id.container)
        viewPager.setAdapter(pagerAdapter)

        val tabLayout: TabLayout = findViewById(R.id.tab_layout)
        tabLayout.setupWithViewPager(viewPager)


        val fab: FloatingActionButton = findViewById(R.id.fab)
        fab.setOnClickListener(View.OnClickListener { v -> onFabClick(v) })

        // Counts a launch for AppRater, which happens only when Play services are available.
        AppRater.countLaunch(this)
    }

    /**
     * Created once and reused, so repeated checks from onResume do not stack dialogs.
     */
    private var playServicesDialog: Dialog? = null

    private fun checkPlayServices(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(this)
        // A resolvable status shows a non-cancelable dialog and returns false. An unresolvable
        // status returns false with no dialog.
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                if (playServicesDialog == null) {
                    playServicesDialog = googleApiAvailability.getErrorDialog(this, status, 2404)
                    playServicesDialog?.setCancelable(false)
                }
                // The dismiss listener is reattached on every call, and dismissing the dialog
                // finishes the activity.
                playServicesDialog?.setOnDismissListener { dialog ->
                    onPlayServicesDismiss(dialog)
                }
                if (!playServicesDialog?.isShowing!!)
                    playServicesDialog?.show()
            } else {
                return false
            }
        }
        return status == ConnectionResult.SUCCESS
    }

    private fun onPlayServicesDismiss(dialog: DialogInterface?) {
        finish()
    }

    override fun onResume() {
        // Check for Google Play services
        checkPlayServices()

        val timeNow = System.currentTimeMillis()
        // Example: a last action 7 hours old gives diff 25200000, which exceeds the limit and
        // triggers a reload.
        val lastLoadTime = viewModel.getLastActionTime()
        val diff = timeNow - lastLoadTime
        // Reloads the list when more than 21600000 ms (6 hours) have passed since the last
        // recorded action, or when a reload is pending. The flag is cleared before the refresh, so
        // each pending reload runs only once.
        if (diff > 21600000L || viewModel.reloadPending) {
            viewModel.reloadPending = false
            AnonseListenerManager.reloadAnonse(this, viewModel)
        }

        super.onResume()
    }



    override fun onStop() {
        // The size is recomputed first because trimCache decides from cacheSize and would
        // otherwise use a stale total.
        computeCacheSize()
        trimCache()
        super.onStop()
    }

    private fun trimCache() {
        val dir = filesDir
        val files = dir.listFiles()

        // Nothing is deleted unless the .jpg files exceed 10000000 bytes. Example: at 12000000
        // bytes with 8000000 in files over 10000 bytes, the first pass leaves 4000000 and the
        // second pass is skipped. With only 6000000 in large files, 6000000 remains, so every
        // remaining .jpg is deleted.
        if (cacheSize > 10000000) {
            files?.let {
                for (f in files) {
                    val name = f.name
                    if (name.endsWith(".jpg") && f.length() > 10000) {
                        cacheSize -= f.length()
                        f.delete()
                    }
                }
                Logger.d(logTag, "cleanUpFiles: big files removed. current_cache_size: $cacheSize")
            }

            if (cacheSize > 5000000) {
                // The directory is listed again so this pass sees only the files that survived the
                // first pass.
                val allFiles = dir.listFiles()
                allFiles?.let {
                    for (f in allFiles) {
                        val name = f.name
                        if (name.endsWith(".jpg")) {
                            cacheSize -= f.length()
                            f.delete()
                        }
                    }
                }
                Logger.d(logTag, "cleanUpFiles: small files removed. current_cache_size: $cacheSize")
            }
        }
        Logger.d(logTag, "cleanUpFiles: image files cleanup finished. current_cache_size: $cacheSize")
    }

    private fun computeCacheSize() {
        val dir = filesDir
        val files = dir.listFiles()

        // Only top-level .jpg files count, and a null listing leaves the size at zero.
        cacheSize = 0
        files?.let {
            for (f in files) {
                val name = f.name
                if (name.endsWith(".jpg")) {
                    cacheSize += f.length()
                }
            }
        }
        Logger.d(logTag, "cleanUpFiles: current_cache_size: $cacheSize")

    }

    /**
     * The FragmentManager must be non-null, because the !! throws otherwise.
     */
    inner class PagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

        override fun getItem(position: Int): Fragment {
            // getItem is called to instantiate the fragment for the given page.
            return when (position) {
                0 -> {
                    // Each instantiation of page 0 replaces firstFragment, so it points at the
                    // most recently created AnonseFragment.
                    firstFragment = AnonseFragment()
                    firstFragment!!
                }
                1 -> {
                    SearchFilterFragment()
                }
                2 -> {
                    MojeAnonseFragment()
                }
                else -> MojeAnonseFragment()
            }

        }

        override fun getCount(): Int {
            // Show 3 total pages.
            return 3
        }

        /**
         * Titles come from string resources for positions 0 to 2, and any other position gets
         * null.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return getString(R.string.title_section0)
                1 -> return getString(R.string.title_section1)
                2 -> return getString(R.string.title_section2)
            }
            return null
        }
    }

    private fun setLoadingVisible(progressBar: ProgressBar, visible: Boolean) {
        if (visible)
            // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
            progressBar.setVisibility(View.VISIBLE)
        else
            progressBar.setVisibility(View.GONE)
    }

    /**
     * For a signed-in user, the action is recorded with AdFrequencyLimiter before the creation
     * screen opens with the boolean extra reklama set to true. Without a user, only a prompt to
     * log in is shown.
     */
    private fun onFabClick(v: View) {

        val firebaseUser = FirebaseAuth.getInstance().currentUser
        if (firebaseUser != null) {
            AdFrequencyLimiter.recordUserAction(this.baseContext)

            val newAnonsIntent = Intent(this@MainActivity, CreateNewAnons2::class.java)
            newAnonsIntent.putExtra("reklama", true)
            startActivity(newAnonsIntent)
        } else {
            ImageUtils.INSTANCE.showMessage(this, "Please login first")
        }
    }

    /**
     * Writes 1 to admin/checkadmin and opens the admin screen only when the write succeeds. A
     * failed write opens nothing and leaves adminFlag unchanged.
     */
    fun adminClick(view: View) {
        FirebaseDatabase.getInstance()
        val reference = FirebaseDatabase.getInstance().reference.child("admin/checkadmin")
        reference.setValue(1).addOnSuccessListener { s ->
            openAdminActivity(s);
        }
    }
}
