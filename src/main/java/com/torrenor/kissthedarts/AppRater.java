/*
 * Keeps its whole state in the private apprater preferences: a launch count, the first launch time
 * and a stop flag. app_launched and the dialog's button listeners read and write that state. Once
 * the stop flag is set, app_launched returns before counting, so the count and the date stay as
 * they were.
 */
package com.torrenor.kissthedarts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the player to rate the game once it has been launched LAUNCHES_UNTIL_PROMPT times and
 * DAYS_UNTIL_PROMPT days have passed since the first launch. Rate and No, thanks stop the prompt
 * for good; Remind me later starts the count again.
 */
public class AppRater {
	public static final int DAYS_UNTIL_PROMPT = 3;
	public static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(final Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		final SharedPreferences.Editor editor = prefs.edit();
		// Counts this launch before the threshold test, so the seventh call is the first one that
		// can prompt.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);

		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero means no date is stored yet, so the first call records now and the day clock starts
		// there. No later call moves the date, not even Remind me later.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		// Commits before the dialog, so the count and date are saved even if no button is ever
		// pressed.
		editor.commit();

		// 24L makes the product long: three days gives 259,200,000 ms. From 25 days on, an int
		// product would pass 2,147,483,647 and wrap.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis()
				>= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.dialog);
			builder.setTitle(R.string.rate_title);
			builder.setPositiveButton(R.string.rate,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The listeners reuse the editor committed above; each click puts one
							// key and commits it.
							editor.putBoolean("dontshowagain", true).commit();
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + context.getPackageName())));
						}
					});
			builder.setNeutralButton(R.string.remind_later,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Resets only the count. The date is already past the threshold, so
							// the prompt returns on the seventh launch from here.
							editor.putLong("launch_count", 0).commit();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.no_thanks,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							editor.putBoolean("dontshowagain", true).commit();
						}
					});
			builder.create().show();
		}
	}
}
