/*
 * Runs the app's main screen. onCreate sets up Firebase, fetches a MainViewModel scoped to the
 * application, and builds the block, list, user and banner-ad helpers around it. If Play services
 * are unavailable, onCreate returns early; otherwise it binds a progress bar to the view model's
 * loading state, fills a three-tab ViewPager and adds a floating button that needs a signed-in
 * user. onResume reloads anons when the data is stale or flagged. onStop trims cached .jpg files,
 * and onActivityResult drives the view model's loading flag after sign-in.
 */
package com.pl.ajoinfinity.gejanonsepolska

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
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
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

import com.pl.ajoinfinity.gaymendating.R

import com.pl.ajoinfinity.gejanonsepolska.user.UserManager

import core.AppInitializer
import core.AdsListPresenter
import core.MainViewModel
import com.pl.ajoinfinity.gejanonsepolska.SearchFragment

import logging.Logger

import ads.AdUtils
import ads.BannerAdManager

import blocking.BlockManager

import signin.SignInLauncher

import java.io.File

class MainActivity : AppCompatActivity() {

    /**
     * Kept across calls so onCreate and every onResume reuse one dialog instead of creating a new
     * one each time.
     */
    private var googleApiDialog: Dialog? = null
    /**
     * Set by the pager adapter whenever it creates the tab at position 0.
     */
    private var firstFragment: AdsListFragment? = null
    /**
     * Byte total of .jpg files in filesDir; getCacheSize recomputes it and cleanUpFiles lowers it
     * as it deletes files.
     */
    private var cacheSize = 0L
    private var pagerAdapter: SectionsPagerAdapter? = null
    private var viewModel: MainViewModel? = null
    private var analytics: FirebaseAnalytics? = null
    lateinit var blockManager: BlockManager
    private var listPresenter: AdsListPresenter? = null
    private var userListPresenter: UserPresenter? = null
    @JvmField
    var adPresenter: BannerAdManager? = null
    lateinit var mAdView: AdView
    companion object {
        private const val SIGN_IN_REQUEST_CODE = 123
        /**
         * Lives in the companion, so every instance shares it; adminClick sets it to true.
         */
        var adsShown = false
        /**
         * Readable from outside but written only here, in onCreate, after the Play services check
         * passes.
         */
        var userCity: String? = null
            private set
    }
    /**
     * Returns true only on SUCCESS. A user-resolvable error shows a dialog whose dismissal
     * finishes the activity; any other error returns false with no dialog.
     */
    private fun checkPlayServices(): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = apiAvailability.isGooglePlayServicesAvailable(this)
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                if (googleApiDialog == null) {
                    googleApiDialog = apiAvailability.getErrorDialog(this, resultCode, 2404)
                    // Not cancelable, so back or an outside tap cannot close it without going
                    // through dismissal.
                    if (googleApiDialog != null) googleApiDialog!!.setCancelable(false)
                }
                googleApiDialog!!.setOnDismissListener {
                    dialogInterface: DialogInterface -> onDialogDismissed(this, dialogInterface)
                }
                // Stops a second show() when onResume runs while the dialog is already visible.
                if (!googleApiDialog!!.isShowing) googleApiDialog!!.show()
            }
            return false
        }
        return true
    }
    /** Finish the activity when the GoogleApi dialog is closed  */
    private fun onDialogDismissed(activity: MainActivity, dialogInterface: DialogInterface) {
        activity.finish()
    }
    /**
     * Works in two stages and acts only above 10,000,000 bytes. Stage one deletes jpgs over 10,000
     * bytes. If more than 5,000,000 remain, stage two deletes every jpg. Example: 12 MB with 4 MB
     * in large files leaves 8 MB, so everything goes; with 11 MB in large files, 1 MB remains and
     * stage two is skipped.
     */
    private fun cleanUpFiles() {
        val cfilesdir: File = filesDir
        val files: Array<File>? = cfilesdir.listFiles()
        if (cacheSize > 10000000) {
            if (files != null) {
                files.forEach { file ->
                    if (file.name.endsWith(".jpg")) {
                        if (file.length() > 10000) {
                            // The length is read before deleting, since a deleted file would
                            // report 0.
                            cacheSize -= file.length()
                            file.delete()
                        }
                    }
                }
                Logger.log("MainActivity", "cleanUpFiles: big files removed. current_cache_size: $cacheSize")
            }
            if (cacheSize > 5000000){
                // Lists the folder again, so files removed in stage one are not visited twice.
                cfilesdir.listFiles()?.forEach { file ->
                    if (file.name.endsWith(".jpg")) {
                        cacheSize -= file.length()
                        file.delete()
                    }
                }
                Logger.log("MainActivity", "cleanUpFiles: small files removed. current_cache_size: $cacheSize")
            }
        }
        Logger.log("MainActivity", "cleanUpFiles: image files cleanup finished. current_cache_size: $cacheSize")
    }
    /**
     * Counts only .jpg files directly in filesDir. If listFiles returns null, the total stays 0.
     */
    private fun getCacheSize() {
        val cfilesdir: File = filesDir
        val files: Array<File>? = cfilesdir.listFiles()
        cacheSize = 0
        files?.forEach { file ->
            if (file.name.endsWith(".jpg")) {
                cacheSize += file.length()
            }
        }
        Logger.log("MainActivity", "cleanUpFiles: current_cache_size: $cacheSize")
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseApp.initializeApp(applicationContext)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        analytics = Firebase.analytics

        // The application is the store owner, so the view model outlives this activity. This cast
        // throws if the application does not implement ViewModelStoreOwner.
        viewModel = ViewModelProvider(application as ViewModelStoreOwner).get(MainViewModel::class.java)
        // initialize presenter
        blockManager = BlockManager(this, viewModel!!)
        listPresenter = AdsListPresenter(this, viewModel!!)
        userListPresenter = UserPresenter(this, viewModel!!)
        adPresenter = BannerAdManager(this, viewModel!!)
        // initialize ads
        mAdView = findViewById(R.id.adView)
        adPresenter!!.attachAdView(mAdView)
        adPresenter!!.loadAd()

        // A user already signed in from an earlier session clears the loading state at once.
        if (FirebaseAuth.getInstance().currentUser != null) {
            AppUtils.showMessage(this, "Login successful")
            viewModel!!.setLoading(false)
        }

        // Returning here skips userCity, the progress observer, the pager, the floating button and
        // AppInitializer.
        if (!checkPlayServices()) {
            return
        }

        userCity = CityRepository.getCity(this)

        val loadingProgressBar: ProgressBar = findViewById(R.id.loadingAnonseProgressBar)
        val loadingLiveData = viewModel!!.getProgressLiveData()
        // The observer is tied to this activity's lifecycle, so updates stop once it is destroyed.
        loadingLiveData.observe(this, { showProgressBar ->
            loadingProgressBar.visibility = if (showProgressBar) View.VISIBLE else View.GONE
        })

        pagerAdapter = SectionsPagerAdapter(supportFragmentManager)

        val container: ViewPager = findViewById(R.id.container)
        container.adapter = pagerAdapter
        val tabs: TabLayout = findViewById(R.id.tabs)
        // Tab labels come from SectionsPagerAdapter.getPageTitle.
        tabs.setupWithViewPager(container)

        val fab: FloatingActionButton = findViewById(R.id.fab)
        // A signed-in user first sees an ad, then CreateNewAnons2 opens with the "reklama" extra
        // set to true; anyone else only gets a message.
        fab.setOnClickListener { view ->
            if (FirebaseAuth.getInstance().currentUser != null) {
                AdUtils.showAd(baseContext)
                val intent = Intent(this, CreateNewAnons2::class.java)
                intent.putExtra("reklama", true)
                startActivity(intent)
            } else {
                AppUtils.showMessage(this, "Please login first")
            }
        }

        AppInitializer.initialize(this)
    }
    override fun onStop() {
        // check cache size and clean up images if neccessary before closing the app
        getCacheSize()
        cleanUpFiles()

        super.onStop()
    }
    override fun onResume() {
        checkPlayServices()

        // check if the previous updated of the anons is less than 6h ago - if it is more
        // call loadAnons to get the newest data
        val time = System.currentTimeMillis()
        // 21,600,000 ms is six hours. Last load at 10:00 and now 17:00 gives 25,200,000 and a
        // reload. needsRefresh is cleared before loading, so it causes only one reload.
        if (time - viewModel!!.getLastLoadTime() > 21600000L || viewModel!!.needsRefresh) {
            viewModel!!.needsRefresh = false
            viewModel!!.loadAnons(this)
        }

        super.onResume()
    }
    /**
     * Writes 1 to admin/checkadmin. Only when that write succeeds does it set adsShown and open
     * AdminMainActivity.
     */
    fun adminClick(view: View) {
        FirebaseDatabase.getInstance()
        val mDatabase = FirebaseDatabase.getInstance().reference
        val checkAdmin = mDatabase.child("admin/checkadmin")
        checkAdmin.setValue(1).addOnSuccessListener {
            adsShown = true
            startActivity(Intent(this, AdminMainActivity::class.java))
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.log("MainActivity", "onActivityResult: onActivityResult. MainActivity.")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SIGN_IN_REQUEST_CODE) {
            // response can be null - if user pushesses back button during sign-in activity
            val response = IdpResponse.fromResultIntent(data)
            // Success needs both RESULT_OK and a current Firebase user; anything else counts as
            // not signed in and turns loading back on.
            if (resultCode == Activity.RESULT_OK && FirebaseAuth.getInstance().currentUser != null) {
                // user logged in successfully
                AppUtils.showMessage(this, "Login successful")
                // Only accounts flagged as new are saved, so returning users are not written
                // again.
                if (response != null && response.isNewUser) {
                    // saves new user
                    UserManager.instance.saveUser()
                }
                viewModel!!.setLoading(false)
            } else {
                // user has not signed in
                AppUtils.showMessage(this, "Not signed in")
                viewModel!!.setLoading(true)
            }
        }
        // For request code 9000, sign-in is launched again and loading goes back on.
        if (requestCode == 9000) {
            val signInLauncher = SignInLauncher(viewModel!!)
            signInLauncher.launch(this)
            viewModel!!.setLoading(true)
        }
    }
    /**
     * fm!! throws at construction if the manager is null.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return getString(R.string.ogloszenia)
                1 -> return getString(R.string.kogoSzukam)
                2 -> return getString(R.string.mojeAnonse)
            }
            return null
        }

        /**
         * Positions 0 to 2 map to the list, search and my-anons tabs; getCount keeps requests in
         * that range.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    val fragment = AdsListFragment()
                    firstFragment = fragment
                    return fragment
                }
                1 -> {
                    return SearchFragment()
                }
                2 -> {
                    return MyAdsFragment()
                }
            }
            // Fallback for any position outside 0 to 2.
            return MyAdsFragment()
        }

        override fun getCount(): Int {
            return 3
        }
    }
}
