/*
 * Counts app launches and, after enough launches and days, asks the user to rate the app.
 * countLaunch keeps the count and first-launch time in the "apprater" preferences and shows a
 * dialog whose handlers either set a never-again flag, reset both counters, or open the store
 * page. countLaunch also caches the app name and package in static fields that the dialog and
 * store link read, so it must run before any of them.
 */
package app.anons;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pl.ajoinfinity.gejanonsepolska.R;

import logging.Logger;

public abstract class AppRater {

    private static String appName;
    private static String packageName;


    public static void countLaunch(Context context) {

        appName = context.getString(R.string.app_name);
        packageName = context.getPackageName();

        SharedPreferences prefs = context.getSharedPreferences(
                "apprater", Context.MODE_PRIVATE);
        // Once the user has rated or declined, nothing is counted or shown again.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);
        Logger.log("AppRater", "Launched: " + launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first launch is stored yet, so the current time is recorded once and kept
        // until remindLater replaces it.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= 20) {
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (14 * 24 * 60 * 60 * 1000)) {
                showRateDialog(context, editor);
            }
        }

        // Commits the new count and first-launch time; the dialog handlers keep writing through
        // this same editor and apply their own changes later.
        editor.apply();
    }

    /**
     * Sets the flag that makes countLaunch return early; a null editor is ignored.
     */
    static void disableRating(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.apply();
        }
    }

    private static void onRateClicked(SharedPreferences.Editor editor, Context context, Dialog dialog, View view) {
        disableRating(editor);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        context.startActivity(intent);
        dialog.dismiss();
    }

    private static void onRemindLaterClicked(SharedPreferences.Editor editor, Dialog dialog, View view) {

        remindLater(editor);
        dialog.dismiss();
    }

    private static void onNoThanksClicked(SharedPreferences.Editor editor, Dialog dialog, View view) {
        disableRating(editor);
        dialog.dismiss();
    }

    /**
     * Cancelling the dialog counts as "Remind me later" rather than as a refusal.
     */
    private static void onDialogCancelled(SharedPreferences.Editor editor, DialogInterface dialog) {

        remindLater(editor);
    }

    /**
     * Restarts both thresholds: the count goes back to 0 and the first-launch time becomes now, so
     * the prompt needs another 20 launches and 14 days.
     */
    static void remindLater(SharedPreferences.Editor editor) {
        Logger.log("AppRater", "remindMeLater");
        Long date_firstLaunch = System.currentTimeMillis();
        editor.putLong("launch_count", 0);
        editor.putLong("date_firstlaunch", date_firstLaunch);
        editor.apply();
    }

    private static void showRateDialog(Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Rate " + appName);

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);

        TextView tv = new TextView(mContext);
        tv.setText("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!");
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        tv.setGravity(Gravity.CENTER);
        ll.addView(tv);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(16, 16, 16, 16);
        lp.gravity = Gravity.CENTER;

        Button b1 = new Button(mContext);
        b1.setTextSize(20);
        b1.setText("Rate " + appName);
        b1.setLayoutParams(lp);
        b1.setOnClickListener((View view) -> onRateClicked(editor, mContext, dialog, view));
        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setTextSize(20);
        b2.setText("Remind me later");
        b2.setLayoutParams(lp);
        b2.setOnClickListener((View view) -> onRemindLaterClicked(editor, dialog, view));
        ll.addView(b2);

        Button b3 = new Button(mContext);
        b3.setTextSize(20);
        b3.setText("No, thanks");
        b3.setLayoutParams(lp);
        b3.setOnClickListener((View view) -> onNoThanksClicked(editor, dialog, view));
        ll.addView(b3);

         dialog.setOnCancelListener((DialogInterface dialog2) -> onDialogCancelled(editor, dialog2));

        dialog.setContentView(ll);
        dialog.show();
    }
}
