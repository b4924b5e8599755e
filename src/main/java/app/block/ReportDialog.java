/*
 * Shows a report dialog for one ad and turns the user's choice into a block. The chosen index
 * lives in a one-element array shared by the item lambda and the OK lambda. On OK, a block or a
 * block with report is passed to BlockManager.blockAndReport, the view model is marked for reload,
 * and the activity finishes. Cancel, or a null ad, leaves everything unchanged.
 */
package app.block;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import app.anons.AnonseViewModel;
import app.anons.AuthHelper;
import app.anons.ImageUtils;
import logging.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class ReportDialog {
   private final Activity activity;
   private final Anons anons;
   private final BlockManager blockManager;
   private final AnonseViewModel viewModel;
   private final String tag;

   public ReportDialog(Activity activity, Anons anons, BlockManager blockManager, AnonseViewModel viewModel) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(blockManager, "blockManager");
      Intrinsics.checkNotNullParameter(viewModel, "viewModel");
      this.activity = activity;
      this.anons = anons;
      this.blockManager = blockManager;
      this.viewModel = viewModel;
      this.tag = "ReportDialog";
   }

   public final void show() {
      Anons owner = this.anons;
      // With a null ad, null is compared with the current uid, so signed-out users see the own-ad
      // message in that case.
      if (Intrinsics.areEqual(owner != null ? owner.uid : null, AuthHelper.getUid())) {
         ImageUtils.INSTANCE.showMessage(this.activity, "You cannot report your own ads.");
      } else {
         AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
         // The array lets the lambdas share and change the choice. Starting at 2 matches the
         // preselected Cancel, so OK without a selection does nothing.
         int[] checkedItem = new int[]{0};
         checkedItem[0] = 2;
         // Options 0, 1 and 2 are Block, Block and Report, and Cancel; the preselected index is 2.
         builder.setTitle("Report inappropriate content").setSingleChoiceItems(new String[]{"Block", "Block and Report", "Cancel"}, 2, (dialog, which) -> onItemChosen(checkedItem, dialog, which)).setPositiveButton("OK", (dialog, which) -> onConfirm(this, checkedItem, dialog, which)).setIcon(android.R.drawable.ic_dialog_alert).show();
      }

   }

   private static final void onItemChosen(int[] checkedItem, DialogInterface dialog, int which) {
      Intrinsics.checkNotNullParameter(checkedItem, "checkedItem");
      checkedItem[0] = which;
   }

   /**
    * Index 0 maps to BLOCKED, and index 1 to BLOCKED_AND_REPORTED along with unpublishing the ad.
    * Any other index gives a null status.
    */
   private static final void onConfirm(ReportDialog reportDialog, int[] checkedItem, DialogInterface dialog, int which) {
      Intrinsics.checkNotNullParameter(reportDialog, "reportDialog");
      Intrinsics.checkNotNullParameter(checkedItem, "checkedItem");
      // A null ad makes OK just close the dialog.
      if (reportDialog.anons != null) {
         Logger.Companion logger = Logger.Companion;
         logger.log(reportDialog.tag, "checkedItem: " + checkedItem[0]);
         int chosen = checkedItem[0];
         BlockedUidsStore.BlockStatus blockStatus;
         if (chosen != 0) {
            if (chosen != 1) {
               blockStatus = null;
            } else {
               blockStatus = BlockedUidsStore.BlockStatus.BLOCKED_AND_REPORTED;
               reportDialog.anons.unpublish_anons(reportDialog.activity);
               Toast.makeText(reportDialog.activity, "Content is reported and will be verified.", Toast.LENGTH_LONG).show();
            }
         } else {
            blockStatus = BlockedUidsStore.BlockStatus.BLOCKED;
            Toast.makeText(reportDialog.activity, "User is blocked.", Toast.LENGTH_LONG).show();
         }
         // Index 2 is "Cancel".
         if (checkedItem[0] != 2) {
            logger.log(reportDialog.tag, "blockStatus: " + blockStatus);
            // Only a non-null status writes the block, but reloadPending and finish below still
            // run for any index other than 2.
            if (blockStatus != null) {
               BlockManager manager = reportDialog.blockManager;
               String uid = reportDialog.anons.uid;
               Intrinsics.checkNotNullExpressionValue(uid, "uid");
               manager.blockAndReport(uid, blockStatus);
            }
            // The flag is set before finish so it is already in place when the view model is next
            // used.
            reportDialog.viewModel.reloadPending = true;
            logger.log(reportDialog.tag, "(BLOCK) Finishing activity " + reportDialog.activity);
            reportDialog.activity.finish();
         }
      }
   }
}
