/*
 * A settings dialog with buttons for closing, signing out, reopening ad consent, deleting the
 * account and opening the privacy policy. onCreateView removes the dialog title, fetches the
 * application-scoped AnonseViewModel and inflates the layout. onViewCreated then binds the
 * buttons, which has to happen before the observers and listeners touch them. Two observed values
 * drive the button state: whether consent is needed decides if the ad consent button is shown.
 * While the login button is visible, sign out and delete are disabled. Deleting hands over to a
 * DeleteAccountFragment and dismisses this dialog.
 */
package app.settings

import accountdelete.DeleteAccountFragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.anons.AnonseViewModel
import app.anons.AuthHelper
import app.anons.ImageUtils
import com.pl.ajoinfinity.gejanonsepolska.Fragments.MainActivity
import com.pl.ajoinfinity.gejanonsepolska.R

class SettingsFragment : DialogFragment() {
    private val tag = "SettingsFragment"
    /**
     * Created once with this fragment and shown again on each delete click.
     */
    private val deleteAccountFragment = DeleteAccountFragment()

    private lateinit var closeButton: Button
    private lateinit var logoutButton: Button
    private lateinit var adConsentButton: Button
    private lateinit var deleteAccountButton: Button
    private lateinit var privacyPolicy: Button
    private var settingsViewModel: AnonseViewModel? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Adding the UI to the frame.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        settingsViewModel = ViewModelProvider(requireActivity().application as ViewModelStoreOwner).get(AnonseViewModel::class.java)

        // Inflated with a null parent and attachToRoot false, so the view is returned unattached
        // for the dialog window to host.
        return inflater.inflate(R.layout.fragment_settings, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeButton = view.findViewById(R.id.close_settings)
        logoutButton = view.findViewById(R.id.logout)
        adConsentButton = view.findViewById(R.id.ad_consent)
        deleteAccountButton = view.findViewById(R.id.delete_account)
        privacyPolicy = view.findViewById(R.id.privacy_policy_button)

        // Observing with viewLifecycleOwner ties each observer to this view, so it stops when the
        // view is destroyed. If the view model or its consent state is null, no observer is added
        // and the button keeps the visibility from the layout.
        settingsViewModel?.getConsentState()?.getConsentButtonNeeded()?.observe(viewLifecycleOwner) { buttonNeeded: Boolean -> updateAdConsentVisibility(buttonNeeded) }

        settingsViewModel?.getLoginButtonVisibleData()?.observe(viewLifecycleOwner) { loginVisible: Boolean -> updateAccountButtons(loginVisible) }

        logoutButton.setOnClickListener { view -> onLogoutClicked(view) }
        closeButton.setOnClickListener { view -> onCloseClicked(view) }
        adConsentButton.setOnClickListener { view -> onAdConsentClicked(view) }
        deleteAccountButton.setOnClickListener { view -> onDeleteAccountClicked(view) }
        privacyPolicy.setOnClickListener { view -> onPrivacyPolicyClicked(view) }
    }

    private fun updateAdConsentVisibility(buttonNeeded: Boolean) {
        adConsentButton.visibility = if (buttonNeeded) View.VISIBLE else View.GONE
    }

    /**
     * true disables both sign out and delete, and false enables both, so the two buttons always
     * share one enabled state.
     */
    private fun updateAccountButtons(loginVisible: Boolean) =
        if(loginVisible) {
            logoutButton.isEnabled = false
            deleteAccountButton.isEnabled = false
        }
        else {
            logoutButton.isEnabled = true
            deleteAccountButton.isEnabled = true
        }


    private fun onLogoutClicked(view: View) {
        // Marks the login button visible before signing out and recreating the activity, so the
        // account buttons follow that state through the observer if it still fires.
        settingsViewModel?.setLoginButtonVisible(true)
        AuthHelper.signOutAndRecreate(activity as MainActivity)
    }

    private fun onCloseClicked(view: View) {
        // cancel rather than dismiss, so any cancel listener on the dialog also runs.
        dialog?.cancel()
    }

    private fun onAdConsentClicked(view: View) {
        (activity as MainActivity).getAdsManager().showConsentForm()
    }

    private fun onDeleteAccountClicked(view: View) {
        // Starting new fragment containing delete account dialog.
        deleteAccountFragment.show((activity as MainActivity)
                .supportFragmentManager, "deleteAccount")
        // The delete dialog is shown through the activity's fragment manager, so it stays after
        // this dialog is dismissed.
        dismiss()
    }

    private fun onPrivacyPolicyClicked(view: View){
        openPrivacyPolicy(this)
    }

    private fun openPrivacyPolicy(fragment: DialogFragment){
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.privacy_policy_link)))
        // startActivity with no matching handler would throw ActivityNotFoundException, so
        // resolvability is checked first.
        if (ImageUtils.isIntentResolvable(intent, fragment.requireContext()))
            fragment.startActivity(intent)
        else {
            // activity?.let skips the message when the fragment is no longer attached.
            fragment.activity?.let { ImageUtils.INSTANCE.showMessage(it, "Error. Cannot launch activity.") }
        }
    }
}
