/*
 * Prints each dialog still showing after one start: its title in brackets, then its message. Each
 * visible button follows, indented, in positive, neutral, negative order, with a blank line after
 * each dialog.
 */
package com.torrenor.kissthedarts;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric stands in for Android, starts FlashWebView as the launcher would and
 * prints each dialog that the screen shows. Not part of the test suite; the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Robolectric.buildActivity(FlashWebView.class).setup();
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// Dismissed dialogs and plain Dialogs are skipped, because the title and message come
			// from the AlertDialog shadow.
			if (!shown.isShowing() || !(shown instanceof AlertDialog)) {
				continue;
			}
			AlertDialog dialog = (AlertDialog) shown;
			System.out.println("[" + shadowOf(dialog).getTitle() + "]");
			System.out.println(shadowOf(dialog).getMessage());
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
				Button button = dialog.getButton(which);
				// A button with no text stays hidden, so only the buttons that the dialog set are
				// printed.
				if (button != null && button.getVisibility() == Button.VISIBLE) {
					System.out.println("  (" + button.getText() + ")");
				}
			}
			System.out.println();
		}
	}
}
