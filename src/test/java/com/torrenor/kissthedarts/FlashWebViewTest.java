/*
 * Starts FlashWebView under Robolectric and checks what a start shows and how the game reacts to
 * dialogs, the Back key, touches, the options menu, the lifecycle and screen size. Most tests read
 * state straight from the activity's fields, such as webview, moveCount, touchDown and the button
 * pointers, so they depend on those fields. Multi-touch tests use the WithButtons subclass, and
 * the touch helper sends its events straight to buttonsView.
 */
package com.torrenor.kissthedarts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashWebViewTest {

	/**
	 * setup runs create, start, post-create and resume, and makes the activity visible, so any
	 * dialog those steps show is already up when it returns.
	 */
	private static FlashWebView start() {
		return Robolectric.buildActivity(FlashWebView.class).setup().get();
	}

	private static String message(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}

	/**
	 * Idles the main looper after the click, so work that the button posts runs before the caller
	 * asserts.
	 */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void startsAndAsksForTheQuality() {
		FlashWebView activity = start();
		assertEquals("com.torrenor.kissthedarts", activity.getPackageName());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.indexOfChild(activity.webview) >= 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());

		// The quality dialog is the last one that a first start shows.
		AlertDialog quality = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.flash_quality), message(quality));
		assertEquals("Low", quality.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Medium", quality.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		assertEquals("High", quality.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void showsTheFlashPlayerNoticeWhenFlashIsMissing() {
		FlashWebView activity = start();
		// The notice is the first dialog shown at start, and it is still showing after the later
		// dialogs open.
		AlertDialog notice = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertTrue(notice.isShowing());
		assertEquals(activity.getString(R.string.no_flash), message(notice));
		assertEquals(activity.getString(R.string.ok), notice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void eachQualityLoadsItsOwnPageAndTheChoiceCannotBeCancelled() {
		String[] pages = { "low", "med", "high" };
		int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE };
		for (int i = 0; i < 3; i++) {
			FlashWebView activity = start();
			AlertDialog quality = ShadowAlertDialog.getLatestAlertDialog();
			assertFalse(shadowOf(quality).isCancelable());
			click(quality, buttons[i]);
			assertEquals("file:///android_asset/kissthedarts" + pages[i] + ".html",
					shadowOf(activity.webview).getLastLoadedUrl());
		}
	}

	/**
	 * Chromium's WebView hands a key to View.dispatchKeyEvent, which calls the key listener;
	 * Robolectric's WebView drops keys, so the listener is called here as View would call it.
	 */
	private static boolean back(FlashWebView activity, int action) {
		// mListenerInfo and mOnKeyListener are private fields of View, so this reflection depends
		// on the framework's field names.
		Object listeners = ReflectionHelpers.getField(activity.webview, "mListenerInfo");
		OnKeyListener listener = ReflectionHelpers.getField(listeners, "mOnKeyListener");
		return listener.onKey(activity.webview, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backOnTheGameAsksBeforeQuitting() {
		FlashWebView activity = start();
		// Consumed, so the activity's own Back handling does not finish it under the dialog.
		assertTrue(back(activity, KeyEvent.ACTION_DOWN));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to quit?", message(ask));
		// Negative keeps the game going: the dialog closes and the activity does not finish.
		click(ask, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ask.isShowing());
		assertFalse(activity.isFinishing());

		// An Up event opens no new dialog, as assertSame proves; only Down asks.
		back(activity, KeyEvent.ACTION_UP);
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		back(activity, KeyEvent.ACTION_DOWN);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aHeldFingerOverTheGameRefiresAfterRapidCountMoves() {
		FlashWebView activity = start();
		WebView game = activity.webview;
		// Top of the bottom sixth of the screen; for a height of 480 it is 480 / 6 * 5 = 400.
		float strip = (activity.screenHeight / 6) * 5;
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		// Each of the first rapidCount moves at one point adds one to moveCount. The next move
		// sets it back to 0 while the finger stays down.
		for (int i = 1; i <= activity.rapidCount; i++) {
			game.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 50, 50, 0));
			assertEquals(i, activity.moveCount);
		}
		game.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 50, 0));
		assertEquals(0, activity.moveCount);
		assertTrue(activity.touchDown);

		// A move just inside the bottom sixth leaves moveCount at 0.
		game.dispatchTouchEvent(MotionEvent.obtain(0, 21, MotionEvent.ACTION_MOVE, 50, strip + 1, 0));
		assertEquals(0, activity.moveCount);
	}

	/** The game as a layout with buttons sets it up: layout 2, four along the bottom. */
	public static class WithButtons extends FlashWebView {
		@Override
		public void initializeGame() {
			super.initializeGame();
			// Set after super.initializeGame, so this is the value left in place when super
			// returns.
			buttonLayout = 2;
		}
	}

	/** Sends a touch to the button view; xy holds each finger's position, in pointer order. */
	private static void touch(FlashWebView activity, int action, int index, float... xy) {
		// Two values per finger; an odd trailing value is dropped by the integer division.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			// Each pointer's id equals its index in this event, so ids renumber between events
			// just as indices do.
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// The pointer index rides above ACTION_POINTER_INDEX_SHIFT: POINTER_DOWN (5) with index 2
		// gives 5 | 2 << 8 = 517. The trailing arguments are meta state 0, button state 0,
		// precision 1 by 1, then device, edge flags, source and flags 0.
		activity.buttonsView.dispatchTouchEvent(MotionEvent.obtain(0, 0,
				action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT), count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void heldButtonsKeepTheirFingersWhenAnotherLandsOrLiftsBetweenThem() {
		FlashWebView activity = Robolectric.buildActivity(WithButtons.class).setup().get();
		float y = activity.button[0].getY() + 10, gameX = activity.screenWidth / 2, gameY = 10;
		float b0 = activity.button[0].getX() + 10, b1 = activity.button[1].getX() + 10, b3 = activity.button[3].getX() + 10;
		// Fingers land on button 0, the game and button 3. Then a finger on button 1 lands at
		// index 1, which pushes the game to index 2 and button 3 to index 3.
		touch(activity, MotionEvent.ACTION_DOWN, 0, b0, y);
		touch(activity, MotionEvent.ACTION_POINTER_DOWN, 1, b0, y, gameX, gameY);
		touch(activity, MotionEvent.ACTION_POINTER_DOWN, 2, b0, y, gameX, gameY, b3, y);
		touch(activity, MotionEvent.ACTION_POINTER_DOWN, 1, b0, y, b1, y, gameX, gameY, b3, y);
		assertEquals(0, activity.button[0].getPointer());
		assertEquals(1, activity.button[1].getPointer());
		assertEquals(2, activity.webviewPointer);
		assertEquals(3, activity.button[3].getPointer());

		// Lifting index 1 releases button 1 only. The indices above it shift down by one: the game
		// goes from 2 to 1 and button 3 from 3 to 2, while button 0 keeps 0 and stays pressed.
		touch(activity, MotionEvent.ACTION_POINTER_UP, 1, b0, y, b1, y, gameX, gameY, b3, y);
		assertFalse(activity.button[1].getPressed());
		assertTrue(activity.button[0].getPressed());
		assertEquals(0, activity.button[0].getPointer());
		assertEquals(1, activity.webviewPointer);
		assertEquals(2, activity.button[3].getPointer());
	}

	@Test
	public void theGameGetsItsUpWhenItsFingerLiftsAfterTheButtonFinger() {
		FlashWebView activity = Robolectric.buildActivity(WithButtons.class).setup().get();
		float y = activity.button[0].getY() + 10, b0 = activity.button[0].getX() + 10, gameX = activity.screenWidth / 2;
		touch(activity, MotionEvent.ACTION_DOWN, 0, b0, y);
		touch(activity, MotionEvent.ACTION_POINTER_DOWN, 1, b0, y, gameX, 10);
		assertTrue(activity.touchDown);
		// The button finger at index 0 lifts first, so the game finger is index 0 in the final Up.
		// That Up must reset webviewPointer to -1 and clear touchDown.
		touch(activity, MotionEvent.ACTION_POINTER_UP, 0, b0, y, gameX, 10);
		touch(activity, MotionEvent.ACTION_UP, 0, gameX, 10);
		assertEquals(-1, activity.webviewPointer);
		assertFalse(activity.touchDown);
	}

	@Test
	public void optionsMenuChecksInSharesTogglesTheKeyboardAndQuits() {
		FlashWebView activity = start();
		Menu menu = new RoboMenu(activity);
		// Fills the menu as the activity would, create then prepare: four items and no haptic
		// item.
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertEquals(4, menu.size());
		assertEquals("HeyZap Check-In", menu.getItem(0).getTitle());
		assertEquals("Toggle Keyboard", menu.getItem(1).getTitle());
		assertEquals("Share", menu.getItem(2).getTitle());
		assertEquals("Quit Game", menu.getItem(3).getTitle());
		assertNull(menu.findItem(FlashWebView.MENU_HAPTIC_ON));

		shadowOf(activity).clickMenuItem(FlashWebView.MENU_HEYZAP);
		// The HeyzapLib under stubs shows its check-in text as a toast, so ShadowToast reads it
		// back; the text names the device model.
		assertEquals(activity.getString(R.string.heyzap_checkin, Build.MODEL), ShadowToast.getTextOfLatestToast());

		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The check compares with the state before the click, so it holds whichever way the
		// keyboard starts.
		boolean shown = shadowOf(keyboard).isSoftInputVisible();
		shadowOf(activity).clickMenuItem(FlashWebView.MENU_KEYBOARD);
		assertEquals(!shown, shadowOf(keyboard).isSoftInputVisible());

		shadowOf(activity).clickMenuItem(FlashWebView.MENU_SHARE);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.share_app, Build.MODEL), share.getStringExtra(Intent.EXTRA_TEXT));

		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(FlashWebView.MENU_EXIT);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theHapticSettingIsKeptAcrossStarts() {
		// The setting is set to false before pause and then to true in memory. A new start that
		// reads false shows that pause stored the value and that start loads it back.
		ActivityController<FlashWebView> first = Robolectric.buildActivity(FlashWebView.class).setup();
		assertTrue(FlashWebView.getHapticPref());
		FlashWebView.setHapticPref(false);
		first.pause();
		FlashWebView.setHapticPref(true);
		start();
		assertFalse(FlashWebView.getHapticPref());
	}

	/** Starts the game and checks that the AdWhirl banner is padded into the bottom strip. */
	private static void assertBannerPadded(int left, int top) {
		ViewGroup content = start().findViewById(android.R.id.content);
		LinearLayout strip = (LinearLayout) content.getChildAt(0);
		// The content's first child is the bottom strip, a LinearLayout whose first child is the
		// banner; the strip's padding places the banner.
		assertTrue(strip.getChildAt(0) instanceof AdWhirlLayout);
		assertEquals(left, strip.getPaddingLeft());
		assertEquals(top, strip.getPaddingTop());
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-land")
	public void theAdBannerSitsInTheBottomStrip() {
		// Both screens are 480dp high, so the top padding is 402 for each; the left padding is 155
		// at 800dp wide.
		assertBannerPadded(155, 402);
	}

	@Test
	@Config(qualifiers = "w854dp-h480dp-land")
	public void onA854WideScreenTheBannerMovesRight() {
		// At 854dp, 54dp wider, the left padding grows by 28.
		assertBannerPadded(183, 402);
	}

	@Test
	public void theWebViewFollowsTheLifecycle() {
		ActivityController<FlashWebView> controller = Robolectric.buildActivity(FlashWebView.class).setup();
		WebView webview = controller.get().webview;
		controller.pause();
		// Each lifecycle step is passed on to the WebView, and destroy also sets the activity's
		// webview field to null.
		assertTrue(shadowOf(webview).wasOnPauseCalled());
		controller.resume();
		assertTrue(shadowOf(webview).wasOnResumeCalled());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(webview).wasDestroyCalled());
		assertNull(controller.get().webview);
	}
}
