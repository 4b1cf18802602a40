/*
 * Replacement for the RateThisApp library, which no registry serves. It keeps the date of the
 * app's first start and counts its starts; once enough starts or days have passed, and the user
 * has not declined, it asks for a rating in a dialog that opens the app's store page, puts the
 * question off (counting starts and days anew) or declines for good.
 */
package com.kskkbys.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {

	private static final String PREFS = "RateThisApp";
	private static final String KEY_FIRST_START = "first_start";
	private static final String KEY_STARTS = "starts";
	private static final String KEY_OPT_OUT = "opt_out";
	private static final int STARTS_UNTIL_PROMPT = 5;
	private static final long DAYS_UNTIL_PROMPT = 3;
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** Call at each start of the app. */
	public static void onStart(Context context) {
		SharedPreferences prefs = prefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		if (!prefs.contains(KEY_FIRST_START)) {
			editor.putLong(KEY_FIRST_START, System.currentTimeMillis());
		}
		editor.putInt(KEY_STARTS, prefs.getInt(KEY_STARTS, 0) + 1).apply();
	}

	/** Shows the rate dialog when it is due. */
	public static void showRateDialogIfNeeded(final Context context) {
		final SharedPreferences prefs = prefs(context);
		long now = System.currentTimeMillis();
		long days = (now - prefs.getLong(KEY_FIRST_START, now)) / DAY_MILLIS;
		if (prefs.getBoolean(KEY_OPT_OUT, false)
				|| (prefs.getInt(KEY_STARTS, 0) < STARTS_UNTIL_PROMPT && days < DAYS_UNTIL_PROMPT)) {
			return;
		}
		new AlertDialog.Builder(context).setTitle("Rate this app")
		.setMessage("If you enjoy this app, please rate it in the store.")
		.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + context.getPackageName())));
			}
		})
		.setNeutralButton("Later", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().remove(KEY_FIRST_START).remove(KEY_STARTS).apply();
			}
		})
		.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
			}
		}).show();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
