/*
 * Finishes account deletion after the anons removal. A one-shot read of the user's anons list
 * either deletes the account when the list is empty or reports an error, and the listener detaches
 * itself on whichever callback fires first.
 */
package accountdelete;

import android.app.Activity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.pl.ajoinfinity.gejanonsepolska.user.UserInfoUploader;

import logging.Logger;

public final class AnonsListListener implements ValueEventListener {

   final DatabaseReference reference;

   final AccountDeleter deleter;

   final Activity activity;

   AnonsListListener(DatabaseReference reference, AccountDeleter deleter, Activity activity) {
      this.reference = reference;
      this.deleter = deleter;
      this.activity = activity;
   }

   @Override
   public void onCancelled(DatabaseError databaseError) {
      this.reference.removeEventListener(this);
      this.deleter.getViewModel().setProgressVisible(false);
      Logger.Companion.log("DeleteAccount", "Could not retrieve user anons list: " + databaseError.getMessage());
      AccountDeleter.AlertDialogHelper.showError(AccountDeleter.Companion, this.activity);
   }

   @Override
   public void onDataChange(DataSnapshot snapshot) {
      // Detach before acting so a later change to the list cannot run the deletion again.
      this.reference.removeEventListener(this);
      if (snapshot.getChildrenCount() == 0L) {
         Logger.Companion.log("DeleteAccount", "Deleting user account.");
         // The uploader comes from the static field set by AccountDeleter.startAccountDeletion.
         UserInfoUploader user = AccountDeleter.Companion.getUser();
         user.uploadUserInfo();
         // Progress is left visible here; deleteFirebaseUser keeps it on until onDeleteComplete
         // hides it.
         AccountDeleter.startDeleteFirebaseUser(this.deleter, this.activity);
      } else {
         this.deleter.getViewModel().setProgressVisible(false);
         Logger.Companion.log("DeleteAccount", "Anonse list not empty. Therefore did not delete account.");
         AccountDeleter.AlertDialogHelper.showError(AccountDeleter.Companion, this.activity);
      }

   }
}
