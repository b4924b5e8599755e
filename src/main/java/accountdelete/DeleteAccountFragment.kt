/*
 * Shows a confirmation dialog with one checkbox item, and its positive button starts account
 * deletion only once that box is checked. onCreateDialog builds an AccountDeleter from the
 * application-scoped AnonseViewModel and then the AlertDialog. onStart runs after the dialog
 * exists, looks up the positive button and disables it. Checking the item sets the shared
 * confirmed flag and re-enables the button. A positive click checks confirmed again before
 * deletion starts and a message is shown.
 */
package accountdelete

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.anons.AnonseViewModel
import app.anons.ImageUtils
import logging.Logger

private const val TAG = "DeleteAccount"

class DeleteAccountFragment : DialogFragment() {
    private var alertDialog: AlertDialog? = null

    private var confirmButton: Button? = null
    private var accountDeleter: AccountDeleter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.log(TAG,"onCreateDialog: dialog creation")
        // The ViewModel comes from the application's store, so it is shared with any other screen
        // that uses the same store rather than scoped to this dialog.
        val viewModel = ViewModelProvider(requireActivity().application as ViewModelStoreOwner).get(AnonseViewModel::class.java)
        accountDeleter = AccountDeleter(viewModel)

        val items = arrayOf("Confirm account deletion. This will delete all stored data. You may need to sign in again.")
        val builder = AlertDialog.Builder(requireActivity())

        // The checked array passed below is null, so the single item (index 0) starts unchecked.
        builder.setTitle("Are you sure you want to delete your account?")
                .setMultiChoiceItems(items, null) { dialog: DialogInterface?, which: Int, isChecked: Boolean -> setConfirmChecked(dialog, which, isChecked) }
                .setPositiveButton("DELETE ACCOUNT") { di:DialogInterface?, which:Int ->  onDeleteConfirmed(di, which) }
                .setNegativeButton("Cancel") { di:DialogInterface?, which:Int ->  onCancelClicked(di, which) }

        alertDialog = builder.create()
        return alertDialog!!
    }

    private fun setConfirmChecked(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
        confirmed = isChecked
        // confirmButton stays null until onStart has run, and the ?. call skips it until then.
        confirmButton?.isEnabled = isChecked
    }

    private fun onDeleteConfirmed(di: DialogInterface?, which:Int){
        // When the box is unchecked the button is disabled, so this branch only logs.
        if(confirmed) {
            accountDeleter!!.startAccountDeletion(requireActivity())
            ImageUtils.INSTANCE.showMessage(requireActivity(), "Deleting account...")
        }
        else
            Logger.log(TAG, "Account not deleted. This should not happen. This button should have been disabled.")
    }

    private fun onCancelClicked(di:DialogInterface?, which:Int){
    }

    override fun onStart() {
        super.onStart()
        // getButton only returns the button once the dialog has been shown, and that happens in
        // super.onStart, so the lookup cannot move to onCreateDialog.
        confirmButton = alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)
        confirmButton?.setEnabled(false)
    }

    /**
     * confirmed lives in the companion, so all instances of this fragment share one value and it
     * keeps its value after the dialog closes.
     */
    companion object {
        // Whether the confirmation item is checked.
        private var confirmed = false
    }
}
