/*
 * Drives AppRater only through real activity starts: each launch builds FlashWebView, which shows
 * the rate dialog when it is due. The tests back-date the stored first launch instead of waiting.
 * launchUntilAsked brings the count to the threshold, and each test then presses one button and
 * checks what the following launches show.
 */
package com.torrenor.kissthedarts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** Starts the game as Android does and returns the rate dialog that this start shows, or null. */
	private static AlertDialog launch() {
		// Counts the dialogs shown so far, so only this start's dialogs are searched. The title
		// match skips the other dialogs that the activity shows at start.
		int before = ShadowDialog.getShownDialogs().size();
		FlashWebView activity = Robolectric.buildActivity(FlashWebView.class).setup().get();
		String title = activity.getString(R.string.rate_title);
		for (Dialog dialog : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
			if (title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	private static void firstLaunchDaysAgo(int days) {
		// Writes the date key directly, so app_launched finds it non-zero and keeps it. Three days
		// back lands exactly on the threshold, which the >= test passes.
		RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE)
				.edit().putLong("date_firstlaunch", System.currentTimeMillis() - days * DAY).commit();
	}

	/** With the days passed, launches below the threshold show nothing and the next one asks. */
	private static AlertDialog launchUntilAsked() {
		firstLaunchDaysAgo(AppRater.DAYS_UNTIL_PROMPT);
		// Six launches bring the count to six, one short of seven, so the launch below is the
		// first to ask.
		for (int i = 1; i < AppRater.LAUNCHES_UNTIL_PROMPT; i++) {
			assertNull(launch());
		}
		AlertDialog rate = launch();
		assertNotNull(rate);
		return rate;
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void asksAfterEnoughLaunchesAndDaysAndRateOpensTheMarket() {
		click(launchUntilAsked(), AlertDialog.BUTTON_POSITIVE);
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.torrenor.kissthedarts", market.getDataString());
		assertNull(launch());
	}

	@Test
	public void waitsForTheDaysEvenAfterEnoughLaunches() {
		for (int i = 0; i < AppRater.LAUNCHES_UNTIL_PROMPT; i++) {
			assertNull(launch());
		}
		// Seven launches have passed the count, but the date now lies only two days back, so the
		// eighth launch still shows nothing.
		firstLaunchDaysAgo(AppRater.DAYS_UNTIL_PROMPT - 1);
		assertNull(launch());
	}

	@Test
	public void noThanksStopsThePromptForGood() {
		click(launchUntilAsked(), AlertDialog.BUTTON_NEGATIVE);
		for (int i = 0; i < AppRater.LAUNCHES_UNTIL_PROMPT; i++) {
			assertNull(launch());
		}
	}

	@Test
	public void remindMeLaterStartsTheCountAgain() {
		click(launchUntilAsked(), AlertDialog.BUTTON_NEUTRAL);
		for (int i = 1; i < AppRater.LAUNCHES_UNTIL_PROMPT; i++) {
			assertNull(launch());
		}
		assertNotNull(launch());
	}
}
