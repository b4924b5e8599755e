/*
 * Deletes the signed-in user's account in two phases. It reads the user's anons list once and
 * calls deleteAnons on each entry, then re-reads the list through AnonsListListener and deletes
 * the Firebase Auth account only if that list is empty. The view model's progress indicator stays
 * on while work is pending and is hidden on each failure or completion path. AlertDialogHelper
 * reports the outcome. The UserInfoUploader built in startAccountDeletion is kept in a static
 * field so AnonsListListener can reach it, so startAccountDeletion must run first.
 */
package accountdelete;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;
import com.pl.ajoinfinity.gejanonsepolska.user.User;
import com.pl.ajoinfinity.gejanonsepolska.user.UserInfoUploader;

import app.anons.AnonseViewModel;
import app.anons.AuthHelper;
import app.anons.ImageUtils;

import logging.Logger;

public final class AccountDeleter {

   /**
    * Shared helper instance; with a private constructor, both classes reach the dialogs through
    * this field.
    */
   public static final AlertDialogHelper Companion = new AlertDialogHelper();

   /**
    * Static so AnonsListListener can read it through Companion.getUser(). It is null until
    * startAccountDeletion runs and is replaced on each call.
    */
   private static UserInfoUploader user;


   private final AnonseViewModel viewModel;

   public AccountDeleter(AnonseViewModel viewModel) {
      this.viewModel = viewModel;
   }

   /**
    * Static bridge that lets AnonsListListener start the private Auth deletion step.
    */
   public static final void startDeleteFirebaseUser(AccountDeleter deleter, Activity activity) {
      deleter.deleteFirebaseUser(activity);
   }

   /**
    * Children that do not map to an Anons come back null and are skipped. For the rest, the
    * admin-list entry is removed before the anons itself is deleted.
    */
   private void removeAnons(DataSnapshot snapshot, Activity activity) {
      for (DataSnapshot child : snapshot.getChildren()) {
         Anons anons = child.getValue(Anons.class);
         if (anons != null) {
            Logger.Companion logger = Logger.Companion;
            logger.log("DeleteAccount", "Deleting anons: " + anons);
            logger.log("DeleteAccount", "Activity: " + activity);
            anons.removeFromAdminList(activity);
            anons.deleteAnons(activity);
         }
      }
   }

   /**
    * Progress stays visible until onDeleteComplete hides it, whatever the outcome.
    */
   private void deleteFirebaseUser(Activity activity) {
      this.viewModel.setProgressVisible(true);
      AuthUI.getInstance().delete(activity).addOnCompleteListener(task -> onDeleteComplete(this, activity, task));
   }

   /**
    * Three outcomes: success shows the deleted alert, whose button recreates the activity; a
    * recent-login exception shows the relogin alert; any other failure shows the generic error.
    */
   private static void onDeleteComplete(AccountDeleter deleter, Activity activity, Task task) {
      deleter.viewModel.setProgressVisible(false);
      if (task.isSuccessful()) {
         Logger.Companion.log("DeleteAccount", "Account has been deleted.");
         Companion.buildDeletedAlert(activity);
      } else if (task.getException() instanceof FirebaseAuthRecentLoginRequiredException) {
         Logger.Companion.log("DeleteAccount", "Need to reauthenticate/login first.");
         Companion.showReloginAlert(activity);
      } else {
         Logger.Companion.log("DeleteAccount", "Could not delete account: " + task.getException());
         Companion.buildErrorAlert(activity);
      }
   }

   /**
    * Attaches a fresh AnonsListListener to re-read the same list. That listener detaches on its
    * first callback and decides whether the account is deleted.
    */
   private void queryAnonsList(DatabaseReference reference, Activity activity) {
      this.viewModel.setProgressVisible(true);
      reference.addValueEventListener(new AnonsListListener(reference, this, activity));
   }

   // Removes the user's anons first; the account is deleted once their list is empty.
   public final void startAccountDeletion(Activity activity) {
      AccountDeleter.user = new UserInfoUploader();
      FirebaseAuth auth = FirebaseAuth.getInstance();
      if (auth.getCurrentUser() != null) {
         AccountDeleter.user.init_uid(auth);
      } else {
         // Only a message is shown; execution continues, and the uid check below picks the path.
         ImageUtils.INSTANCE.showMessage(activity, "You need to login first.");
      }
      this.viewModel.setProgressVisible(true);
      User currentUser = AccountDeleter.user;
      // The list reference needs a uid. Without one, progress is hidden and the error alert shown.
      if (currentUser.uid_not_null()) {
         DatabaseReference root = FirebaseDatabase.getInstance().getReference();
         final DatabaseReference anonsListReference = currentUser.getUserAnonseListDatabaseReference(root);
         anonsListReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
               // Detaching first stops any later callback from showing a second error.
               anonsListReference.removeEventListener(this);
               AccountDeleter.this.getViewModel().setProgressVisible(false);
               Logger.Companion.log("DeleteAccount", "Could not retrieve user anons list: " + databaseError.getMessage());
               Companion.buildErrorAlert(activity);
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
               AccountDeleter.this.getViewModel().setProgressVisible(true);
               // Removing the listener makes this a one-time read; otherwise any later change to
               // the list would call this again and repeat the removal.
               anonsListReference.removeEventListener(this);
               AccountDeleter.this.removeAnons(snapshot, activity);
               // The second read decides, not this snapshot: any anons still listed at that read
               // keep the account and show the error.
               AccountDeleter.this.queryAnonsList(anonsListReference, activity);
            }
         });
      } else {
         this.viewModel.setProgressVisible(false);
         Companion.buildErrorAlert(activity);
      }
   }

   public final AnonseViewModel getViewModel() {
      return this.viewModel;
   }


   public static final class AlertDialogHelper {

      private AlertDialogHelper() {}

      /**
       * Public static entry to the private error dialog, used by AnonsListListener.
       */
      public static final void showError(AlertDialogHelper helper, Activity activity) {
         helper.buildErrorAlert(activity);
      }

      private void buildErrorAlert(Activity activity) {
         this.showAlert(activity, "Error", "Your account could not be deleted. Please try again. If the error persists, please contact support@app.example", AlertAction.NONE, "OK", false);
      }

      private void buildDeletedAlert(Activity activity) {
         this.showAlert(activity, "Account Deleted", "Your account has been deleted. All data has been deleted.", AlertAction.RESTART, "OK", false);
      }

      /**
       * Every press dismisses the dialog. RESTART then recreates the activity, LOGIN signs out and
       * starts the auth flow, and NONE does nothing more.
       */
      private static void onAlertButton(AlertAction action, Activity activity, DialogInterface dialog, int which) {
         dialog.dismiss();
         if (action == AlertAction.RESTART) {
            activity.recreate();
         }

         if (action == AlertAction.LOGIN) {
            AuthHelper.signOutAndStartAuthFlow(activity);
         }

      }

      private static void onCancelButton(DialogInterface dialog, int which) {
         dialog.dismiss();
      }

      /**
       * The cancelable flag only adds a dismiss-only Cancel button; it does not call
       * setCancelable.
       */
      private void showAlert(Activity activity, String title, String message, AlertAction show_alert_action, String button_text, boolean cancelable) {
         AlertDialog dialog = new AlertDialog.Builder(activity).create();
         dialog.setTitle(title);
         dialog.setMessage(message);
         dialog.setButton(DialogInterface.BUTTON_POSITIVE, button_text, (di, which) -> onAlertButton(show_alert_action, activity, di, which));
         if (cancelable) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (di, which) -> onCancelButton(di, which));
         }

         dialog.show();
      }

      private void showReloginAlert(Activity activity) {
         // The button says Delete Account but runs LOGIN, which signs the user out and starts the
         // auth flow.
         this.showAlert(activity, "Please login again.", "For security reasons, you need first to log in. The account will be then deleted.", AlertAction.LOGIN, "Delete Account", false);
      }

      /**
       * Returns the static uploader, which is null if startAccountDeletion has not run.
       */
      public final UserInfoUploader getUser() {
         return AccountDeleter.user;
      }
   }

   /**
    * Selects what onAlertButton does after dismissing a dialog.
    */
   public enum AlertAction {
      NONE,
      RESTART,
      LOGIN
   }
}
