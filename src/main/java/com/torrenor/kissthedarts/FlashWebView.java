/*
 * Runs a landscape game inside a WebView with plugins enabled, loading one of three local HTML
 * pages picked from a quality dialog, and can lay on-screen buttons over the bottom of the screen
 * that turn touches into key events. onCreate checks the package name and whether the plugin
 * library files exist, builds an ad strip, the WebView, a loading image and, when a button layout
 * is set, the button overlay. The overlay's touch listener maps each finger to a Button, and can
 * pass one finger on to the WebView as its own touch stream. Each Button shares the activity's
 * bitmaps, vibrator and overlay view; pressing or releasing one sends key events through the
 * activity and repaints only its area. The haptic setting lives in a static field that is read
 * from preferences at start and written back on every pause.
 */
package com.torrenor.kissthedarts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.heyzap.sdk.HeyzapLib;
import com.millennialmedia.android.MMAdView;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

public class FlashWebView extends Activity {
	/**
	 * Passed as the ad ID to the full-screen MMAdView created at the end of onCreate.
	 */
	public static final String MYAPID = "YOUR_MM_APID";
	/**
	 * The three page URLs are set in initializeGame and loaded by the low, medium and high buttons
	 * of the quality dialog.
	 */
	public String urlToSWFLow;
	public String urlToSWFMed;
	public String urlToSWFHigh;
	/**
	 * rapidCount is how many move events are let through before a synthetic up and down pair is
	 * sent, and vibrateTime is the vibration length in milliseconds used on each button press.
	 */
	public int rapidCount, vibrateTime;
	/**
	 * These two modes exclude each other: initializeGame turns rapidFire off whenever onTouchMove
	 * is on.
	 */
	public boolean rapidFire, onTouchMove;
	public FlashWebView flashWebView;
	public WebView webview;
	public ButtonsView buttonsView;
	public Vibrator vibrator;
	/**
	 * Ten slots exist, but initializeGame builds only the first six, and every loop is bounded by
	 * numberOfButtons, which is at most 6.
	 */
	public Button[] button;
	/**
	 * Slots hold the full, half-height, pressed full and pressed half-height images, so a button's
	 * image index is its halfSize plus 2 when pressed.
	 */
	public Bitmap[] bitmap;
	/**
	 * buttonLayout 0 means no overlay; values 1 to 6 choose how many buttons there are and where
	 * they sit.
	 */
	public int numberOfButtons, buttonLayout, admobRefresh;
	public int screenWidth, screenHeight;
	/**
	 * Reference resolution: sizes and offsets given for an 800 by 480 screen are scaled by the
	 * real screen size.
	 */
	public int desiredWidth = 800;
	public int desiredHeight = 480;
	public int dispatchedTouchCount = 0;
	/**
	 * touchDown and dispatchedUp let the WebView listener tell its own injected up event apart
	 * from a real finger lift.
	 */
	public boolean touchDown = false;
	public boolean dispatchedUp = false;
	/**
	 * Counts move events since the last rapid-fire up and down pair.
	 */
	public int moveCount = 0;
	public int leftPointer = -1;
	public int rightPointer = -1;
	/**
	 * Pointer index of the overlay finger being passed on to the WebView, or -1 when no finger is
	 * being passed on.
	 */
	public int webviewPointer = -1;
	private static MMAdView interAdView;
	
	/**
	 * Setup order matters: the arrays must exist before initializeGame fills them, the screen size
	 * must be known before loadBitmap and setOffset scale by it, and the bitmaps must exist before
	 * button coordinates are worked out from them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		button = new Button[10];
		bitmap = new Bitmap[4];
		
		//kissthedarts check
		
		String urlToAdobe = "com.torrenor.kissthedarts";
		
		// If decrypt throws, the exception is printed and the initial value stays in use for the
		// comparison below.
		try {
			urlToAdobe = FlashWebPlugin.decrypt("poiahgf^$@JUDFjoishfdg)974646#*$^%*#^$*&&$^746483HFGHFYhjnjeeioh4567457aj><!@#$&%^(%)()%(sogija[oisdjf[o55661234iasjdf",
					"FF5182987C7F29F937152FB16E9422E15048A84BE68A6B00D7F262C01DFE9C45");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// When the package name differs, the page URLs are cleared and the process ends before the
		// activity is set up.
		if(!this.getPackageName().equals(urlToAdobe)){
			urlToSWFLow = null;
			urlToSWFMed = null;
			urlToSWFHigh = null;
			
			System.exit(0);
		}
				
		super.onCreate(savedInstanceState);
		
		// Kept so the inner listeners and the Button class can dispatch key events and build
		// dialogs on the activity.
		flashWebView = this;
		
		File dataFlashLib = new File("/data/data/com.adobe.flashplayer/lib/libflashplayer.so");
		File systemFlashLib = new File("/system/lib/plugins/com.adobe.flashplayer/libflashplayer.so");

		// The plugin counts as missing only when neither the per-app path nor the system path
		// exists.
		boolean flashMissing = !dataFlashLib.exists() & !systemFlashLib.exists();

		if (flashMissing) {

			// The dialog does not block, so setup below keeps running. The OK button opens the
			// store page and ends the process; if starting the intent throws, a toast is shown and
			// the app stays open.
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.dialog);
			builder.setTitle(R.string.app_name);
			builder.setMessage(getText(R.string.no_flash));
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								final String url = "market://details?id=com.adobe.flashplayer";
								Toast.makeText(getApplicationContext(), R.string.rate_s, Toast.LENGTH_LONG).show();
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(url));
								startActivity(i);
								System.exit(0);
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(), R.string.market_missing, Toast.LENGTH_LONG).show();
							}
						}
					});

			AlertDialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.show();

		}
		
		// Makes the volume keys change the music stream, which the game audio plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// prefs is static and later used by onPause to save the haptic setting; when nothing is
		// saved yet, haptics default to on.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		setHapticPref(prefs.getBoolean("setHapticPref", true));

		AppRater.app_launched(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// SDK 9, Gingerbread == sensor landscape
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			// Pre Gingerbread == landscape.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// The swap below keeps width as the longer side, because the orientation requested above
		// may not have taken effect yet.
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// always treat the longer side as the width
		if (screenWidth < screenHeight) {
			screenHeight = display.getWidth();
			screenWidth = display.getHeight();
		}

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				
		initializeGame();
		
		LinearLayout mLinearLayout = new LinearLayout(this);
		
		// Five minutes, written as 1000 ms times 60 times 5, which is 300000 ms.
		AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);
		AdWhirlLayout adWhirlLayout;
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Create the adwhirl layout.
		adWhirlLayout = new AdWhirlLayout(this,
				"YOUR_ADWHIRL_SDK_KEY");
		// A 320 by 52 dip banner; at density 1.5 this becomes 480 by 78 pixels.
		int diWidth = 320;
		int diHeight = 52;
		// Calculate the appropriate ad size in pixels given the
		// equivalent ad size in device independent pixels (DIPs).
		final float scale = getResources().getDisplayMetrics().density;
		int adWidth = (int) (diWidth * scale);
		int adHeight = (int) (diHeight * scale);
		adWhirlLayout.setMaxWidth(adWidth);
		adWhirlLayout.setMaxHeight(adHeight);
		// Add the adwhirl layout to our display layout.
		mLinearLayout.addView(adWhirlLayout, mLayoutParams);
		mLinearLayout.invalidate();

		// Layout 6 shifts the ad right by 36 reference pixels, scaled by width: on an 800-wide
		// screen that is 36, and on 1280 it is 57.
		int adOffset = 0;
		
		if (buttonLayout == 6) {
			adOffset = (int) ((36.0f / desiredWidth) * screenWidth);
		}
		
		// Padding sets the ad below the game area. On 800 by 480 the left is (int)(800 - 9) / 5 -
		// 3 = 155 and the top is (480 / 6) * 5 + 2 = 402; on 854 it is (int)(854 - 9.6) / 5 + 15 =
		// 183.
		if (screenWidth == 854) {
			mLinearLayout.setPadding(
					(int) (screenWidth - (9.0f / desiredWidth) * screenWidth) / 5 + 15 + adOffset,
					(screenHeight / 6) * 5 + 2, 0, 0);
		} else {
			mLinearLayout.setPadding((int) (screenWidth - (9.0f / desiredWidth) * screenWidth) / 5
							- 3 + adOffset, (screenHeight / 6) * 5 + 2, 0, 0);
		}

		// The padded ad layout is the base content; the WebView, loading image and overlay are
		// stacked on top of it with addContentView.
		setContentView(mLinearLayout, mLayoutParams);

		webview = new WebView(this);
		webview.setScrollBarStyle(1);
		webview.setBackgroundColor(Color.BLACK);
		// Scripts, plugins and file access let the asset pages run and embed their content, while
		// zoom is turned off so the page keeps a fixed scale.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginsEnabled(true);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webview.setSoundEffectsEnabled(false);

		// Not cancelable, so a page loads only after one of the three quality buttons is tapped.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setIcon(R.drawable.dialog);
		builder.setMessage(R.string.flash_quality);
		builder.setPositiveButton(R.string.low,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						webview.loadUrl(urlToSWFLow);
					}
				});
		builder.setNeutralButton(R.string.medium,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						webview.loadUrl(urlToSWFMed);
					}
				});
		builder.setNegativeButton(R.string.high,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						webview.loadUrl(urlToSWFHigh);
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();

		// Only a back key press-down opens the quit prompt, and returning true consumes it; every
		// other key goes on to the WebView.
		webview.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
            	if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                	AlertDialog.Builder alertbox = new AlertDialog.Builder(flashWebView);
                	alertbox.setCancelable(true);
                	alertbox.setIcon(R.drawable.dialog);
                	alertbox.setTitle(R.string.app_name);
                	alertbox.setMessage("Are you sure you want to quit?"); 
                	alertbox.setInverseBackgroundForced(true);
                	alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                	});

                	alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();			
						}
                	});
                	AlertDialog alert = alertbox.create();
                	alert.show();
                	return true;
            	}
            	return false;
            }
        });
		
		// Both views cover the top five sixths of the screen; the loading image is added second,
		// so it sits above the WebView.
		addContentView(webview, new LinearLayout.LayoutParams(screenWidth,
				(screenHeight / 6) * 5));
		
		addContentView(new LoadingFlashGame(this),  new LinearLayout.LayoutParams(screenWidth,
				(screenHeight / 6) * 5));

		// Returning false lets the WebView handle each real event after this listener. Because
		// dispatchTouchEvent calls this same listener again, the injected events also come back
		// through here.
		webview.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getAction();
				switch (action & MotionEvent.ACTION_MASK) {
				// With onTouchMove on, a fresh touch in the game area becomes move, up and down at
				// the same spot. dispatchedUp is set before the injected up, so when that up comes
				// back in, it clears dispatchedUp instead of touchDown, and the injected down is
				// then ignored because touchDown is still set.
				case MotionEvent.ACTION_DOWN:
					if (touchDown == false) {
						touchDown = true;
						if (onTouchMove && event.getY() < (screenHeight / 6) * 5) {
							event.setAction(MotionEvent.ACTION_MOVE);
							webview.dispatchTouchEvent(event);
							event.setAction(MotionEvent.ACTION_UP);
							dispatchedUp = true;
							webview.dispatchTouchEvent(event);
							event.setAction(MotionEvent.ACTION_DOWN);
							webview.dispatchTouchEvent(event);
						}
					}
					break;
				// Rapid fire lets rapidCount moves pass, then sends up and down at the current
				// spot. With rapidCount 10, the eleventh move fires. The re-entrant up clears
				// touchDown, and the re-entrant down sets it again without injecting more, because
				// onTouchMove is off in this mode.
				case MotionEvent.ACTION_MOVE:
					if (rapidFire && event.getY() < (screenHeight / 6) * 5) {
						if (moveCount < rapidCount) {
							moveCount++;
							break;
						}
						event.setAction(MotionEvent.ACTION_UP);
						webview.dispatchTouchEvent(event);
						event.setAction(MotionEvent.ACTION_DOWN);
						webview.dispatchTouchEvent(event);
						moveCount = 0;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (dispatchedUp) {
						dispatchedUp = false;
					} else {
						touchDown = false;
					}
					break;
				}
				return false;
			}
		});

		// Each button image is scaled to the screen, then to six sevenths of its width and one
		// sixth of the screen height. On 800 by 480 the full height is 80 and the half height is
		// 40; the half images keep the full width.
		bitmap[0] = loadBitmap(R.drawable.button);
		bitmap[0] = Bitmap.createScaledBitmap(bitmap[0], ((bitmap[0].getWidth() / 7) * 6), (screenHeight / 6), true);
		bitmap[1] = Bitmap.createScaledBitmap(bitmap[0], bitmap[0].getWidth(), bitmap[0].getHeight()/2, true);
		bitmap[2] = loadBitmap(R.drawable.buttonpressed);
		bitmap[2] = Bitmap.createScaledBitmap(bitmap[2], ((bitmap[2].getWidth() / 7) * 6), (screenHeight / 6), true);
		bitmap[3] = Bitmap.createScaledBitmap(bitmap[2], bitmap[2].getWidth(), bitmap[2].getHeight()/2, true);
		// Default slots: two buttons side by side at the bottom left and two at the bottom right;
		// the layouts below move, split or leave out some of them.
		button[0].setCoords(0, screenHeight - bitmap[0].getHeight());
		button[1].setCoords(bitmap[0].getWidth(), screenHeight - bitmap[0].getHeight());
		button[2].setCoords(screenWidth - (bitmap[0].getWidth() * 2), screenHeight - bitmap[0].getHeight());
		button[3].setCoords(screenWidth - bitmap[0].getWidth(), screenHeight - bitmap[0].getHeight());

		// Layout 3 splits the rightmost slot into two stacked half buttons. Layout 4 splits both
		// right slots. Layout 5 puts one button in each bottom corner. Layout 6 puts two on the
		// left and one on the right.
		if (buttonLayout == 1) {
			numberOfButtons = 1;
		} else if (buttonLayout == 2) {
			numberOfButtons = 4;
		} else if (buttonLayout == 3) {
			button[3].setHalfSized(1);
			button[4].setCoords(screenWidth - bitmap[0].getWidth(), screenHeight - (bitmap[0].getHeight())/2);
			button[4].setHalfSized(1);
			numberOfButtons = 5;
		} else if (buttonLayout == 4) {
			button[2].setHalfSized(1);
			button[3].setHalfSized(1);
			button[4].setCoords(screenWidth - (bitmap[0].getWidth() * 2), screenHeight - (bitmap[0].getHeight())/2);
			button[4].setHalfSized(1);
			button[5].setCoords(screenWidth - bitmap[0].getWidth(), screenHeight - (bitmap[0].getHeight())/2);
			button[5].setHalfSized(1);
			numberOfButtons = 6;
		} else if (buttonLayout == 5) {
			button[1].setCoords(screenWidth - bitmap[0].getWidth(), screenHeight - bitmap[0].getHeight());
			numberOfButtons = 2;
		} else if (buttonLayout == 6) {
			button[2].setCoords(screenWidth - bitmap[0].getWidth(), screenHeight - bitmap[0].getHeight());
			numberOfButtons = 3;
		}
		// With the layout set to 0 in initializeGame, no overlay is made and numberOfButtons stays
		// 0.
		if (buttonLayout != 0) {
			buttonsView = new ButtonsView(this);
			addContentView(buttonsView, mLayoutParams);
			// The return value decides whether the overlay consumes the event; pointer arguments
			// to getX and getY are list positions, not pointer IDs.
			buttonsView.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					boolean changed = false;
					int action = event.getAction();
					switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						// The hit test uses strict inequalities, so a touch exactly on an edge
						// presses nothing. A touch presses every unpressed button whose rectangle
						// contains it.
						int actionid = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
						float mX = event.getX();
						float mY = event.getY();

						for (int b = 0; b < numberOfButtons; b++) {
							if (mX > button[b].getX() && mX < button[b].getX() + bitmap[button[b].getHalfSized()].getWidth()
									&& mY > button[b].getY()
									&& mY < button[b].getY() + bitmap[button[b].getHalfSized()].getHeight()
									&& button[b].getPressed() == false) {
								button[b].setPressed(true);
								button[b].setPointer(actionid);
								changed = true;
							}
						}
						break;
					// A held finger that slides onto another unpressed button releases the old
					// button (key up) and presses the new one (key down), moving its pointer index
					// across. The tracked WebView finger's position is copied into the event and
					// sent on.
					case MotionEvent.ACTION_MOVE:
						for (int b = 0; b < numberOfButtons; b++) {
							if (button[b].getPointer() == -1) {
								continue;
							}
							int id = button[b].getPointer();
							float mX1 = event.getX(button[b].getPointer());
							float mY1 = event.getY(button[b].getPointer());
							for (int b2 = 0; b2 < numberOfButtons; b2++) {
								if (mX1 > button[b2].getX() && mX1 < button[b2].getX() + bitmap[button[b2].getHalfSized()].getWidth()
										&& mY1 > button[b2].getY()
										&& mY1 < button[b2].getY() + bitmap[button[b2].getHalfSized()].getHeight()
										&& button[b2].getPressed() == false) {
									button[b].setPressed(false);
									button[b].setPointer(-1);
									button[b2].setPressed(true);
									button[b2].setPointer(id);
								}
							}
						}
						if (webviewPointer != -1) {
							event.setLocation(event.getX(webviewPointer), event.getY(webviewPointer));
							webview.dispatchTouchEvent(event);
						}
						changed = true;
						break;
					// The last finger has lifted, so every pressed button is released whatever its
					// pointer index was.
					case MotionEvent.ACTION_UP:
						for (int b = 0; b < numberOfButtons; b++) {
							if (button[b].getPressed() == true) {
								button[b].setPressed(false);
								button[b].setPointer(-1);
								changed = true;
							}
						}
						// The last finger up may be the one the WebView follows.
						if (webviewPointer != -1) {
							webview.dispatchTouchEvent(event);
							webviewPointer = -1;
							changed = true;
						}
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						actionid = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
						Log.d("debug", "ACTION_POINTER_DOWN in key area???");

						// The new finger's own position, read by its list index rather than from
						// the first pointer.
						mX = event.getX(actionid);
						mY = event.getY(actionid);

						// MotionEvent addresses pointers by position in its list, and a finger
						// inserted before the end moves later positions up. When that happens,
						// every stored button and webview position at or after it is raised by one.
						if (actionid < event.getPointerCount() -1) {
							for (int b = 0; b < numberOfButtons; b++) {
								if (button[b].getPointer() < actionid) {
									continue;
								}
								button[b].setPointer(button[b].getPointer() +  1);
							}
							if (webviewPointer >= actionid) {
								webviewPointer = webviewPointer + 1;
							}
						}
												
						// A finger may both press a button and, if it lies in the game area, be
						// passed on to the WebView.
						for (int b = 0; b < numberOfButtons; b++) {
							if ((mX > button[b].getX())
									&& (mX < button[b].getX() + bitmap[button[b].getHalfSized()].getWidth())
									&& (mY > button[b].getY()) && (mY < button[b].getY()+ bitmap[button[b].getHalfSized()].getHeight())
									&& (button[b].getPressed() == false)) {
								button[b].setPressed(true);
								button[b].setPointer(actionid);
								changed = true;
							}
						}

						// Above the five-sixths line (400 on a 480-high screen), the event is
						// rewritten as a single down at this finger and the finger becomes the
						// tracked one, replacing any finger that was tracked before.
						if (mY < (screenHeight / 6) * 5) {
							event.setAction(MotionEvent.ACTION_DOWN);
							event.setLocation(event.getX(actionid),event.getY(actionid));
							webview.dispatchTouchEvent(event);
							webviewPointer = actionid;
							changed = true;
						}

						break;
					case MotionEvent.ACTION_POINTER_UP:
						actionid = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

						// The tracked finger's lift is sent to the WebView as a plain up at that
						// finger's position.
						if (webviewPointer == actionid) {
							Log.d("debug", "wut pointer_up");
							event.setAction(MotionEvent.ACTION_UP);
							event.setLocation(event.getX(actionid), event.getY(actionid));
							webview.dispatchTouchEvent(event);
							webviewPointer = -1;
							changed = true;
						}

						for (int b = 0; b < numberOfButtons; b++) {
							if (button[b].getPointer() == actionid && button[b].getPressed() == true) {
								button[b].setPressed(false);
								button[b].setPointer(-1);
								changed = true;
							}
						}
						
						// This mirrors the pointer-down shift. A finger leaving from before the
						// end moves later positions down, so every stored position after it is
						// lowered by one.
						if (actionid < event.getPointerCount() -1) {
							for (int b = 0; b < numberOfButtons; b++) {
								if (button[b].getPointer() < actionid) {
									continue;
								}
								button[b].setPointer(button[b].getPointer() -  1);
							}
							if (webviewPointer > actionid) {
								webviewPointer = webviewPointer - 1;
							}
						}
						
						break;
					// Any other action, such as a cancel, is reported as handled so the views
					// underneath do not get it.
					default:
						changed = true;
						break;
					}
					return changed;
				}
			});
		}
		// A full-screen ad is built with the country metadata and requested once setup is done.
		interAdView = new MMAdView(FlashWebView.this, MYAPID, "MMFullScreenAdLaunch",
				true, createMetaData());
		interAdView.setId(1897808290);
		interAdView.callForAd();
	}

	/**
	 * Must run after the button array exists and the screen size is known, because setOffset
	 * scales by the screen size. Every button sends the same key code and label, and has no offset
	 * and no secondary key.
	 */
	public void initializeGame() {
		urlToSWFLow = "file:///android_asset/kissthedartslow.html";
		urlToSWFMed = "file:///android_asset/kissthedartsmed.html";
		urlToSWFHigh = "file:///android_asset/kissthedartshigh.html";
        
		admobRefresh = 30;

		buttonLayout = 0;
		
		// construct button(s) here
		button[0] = new Button(KeyEvent.KEYCODE_A, "A");
		button[1] = new Button(KeyEvent.KEYCODE_A, "A");
		button[2] = new Button(KeyEvent.KEYCODE_A, "A");
		button[3] = new Button(KeyEvent.KEYCODE_A, "A");
		button[4] = new Button(KeyEvent.KEYCODE_A, "A");
		button[5] = new Button(KeyEvent.KEYCODE_A, "A");

		// SetOffset() offsets text relative to top left of button
		// needs to remain static no matter what resolution (auto resizes 480
		// dependent)
		button[0].setOffset(0, 0);
		button[1].setOffset(0, 0);
		button[2].setOffset(0, 0);
		button[3].setOffset(0, 0);
		button[4].setOffset(0, 0);
		button[5].setOffset(0, 0);

		// 0 for no secondary key event
		button[0].setSecondary(0);
		button[1].setSecondary(0);
		button[2].setSecondary(0);
		button[3].setSecondary(0);
		button[4].setSecondary(0);
		button[5].setSecondary(0);

		
		rapidFire = true; // allows rapidFire and overriding of firing button by
		// holding a button down
		rapidCount = 10; // adjusts count at which touchMove is activated
		onTouchMove = false;
		vibrateTime = 30;
		
		// Keeps the two touch modes from both acting on the same events in the WebView listener.
		if (onTouchMove) {
			rapidFire = false;
		}
		
	}


	/**
	 * Scales a decoded resource by the ratio of screen to reference size. A 200 by 100 image on a
	 * 1280 by 720 screen becomes 200 / 800 * 1280 = 320 by 100 / 480 * 720 = 150.
	 */
	public Bitmap loadBitmap(int resource) {
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resource);
		float scaleWidth = (float) bitmap.getWidth() / desiredWidth;
		float scaleHeight = (float) bitmap.getHeight() / desiredHeight;
		scaleWidth = scaleWidth * screenWidth;
		scaleHeight = scaleHeight * screenHeight;

		return Bitmap.createScaledBitmap(bitmap, (int) scaleWidth, (int) scaleHeight, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after the activity's own teardown, and the static ad reference
		// is cleared so it does not outlive the activity.
		if (webview != null) {
			webview.destroy();
			webview = null;
		}
		interAdView = null;
	}

	@Override
	public void onPause() {
		Log.d("FlashWebView", "onPause called");
		super.onPause();
		// Saving on every pause means the setting survives even if the process is later killed
		// without onDestroy.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("setHapticPref", getHapticPref());
		editor.commit();

		// WebView.onPause is looked up by reflection so the call is skipped, with the exception
		// printed, on platforms where the method cannot be found or called.
		try {
			Class.forName("android.webkit.WebView")
					.getMethod("onPause", (Class[]) null)
					.invoke(webview, (Object[]) null);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		Log.d("FlashWebView", "onResume called");
		super.onResume();

		try {
			// Mirrors onPause: the WebView is resumed by reflection, and any lookup or call
			// failure is printed and otherwise ignored.
			Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(webview, (Object[]) null);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Static and read through synchronized accessors, so every instance and thread sees one
	 * setting.
	 */
	static public boolean hapticPref = true;
	static SharedPreferences prefs;
	/**
	 * Menu item IDs, also used by onOptionsItemSelected to route selections.
	 */
	static final public int MENU_KEYBOARD = 0;
	static final public int MENU_HAPTIC_ON = 1;
	static final public int MENU_HAPTIC_OFF = 2;
	static final public int MENU_EXIT = 3;
	static final public int MENU_SHARE = 4;
	static final public int MENU_HEYZAP = 5;

	static synchronized public boolean getHapticPref() {
		return hapticPref;
	}

	static synchronized public void setHapticPref(boolean haptic) {
		hapticPref = haptic;
	}

	/**
	 * The two haptic items are added only when an overlay exists, since haptics only apply to
	 * button presses.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_HEYZAP, Menu.NONE, "HeyZap Check-In")
				.setIcon(R.drawable.heyzap_circle_hdpi);

		menu.add(Menu.NONE, MENU_KEYBOARD, Menu.NONE, "Toggle Keyboard")
				.setIcon(android.R.drawable.ic_menu_sort_alphabetically);

		if (buttonLayout != 0) {
			menu.add(Menu.NONE, MENU_HAPTIC_ON, Menu.NONE,
					"Toggle Haptic On").setIcon(
					android.R.drawable.ic_menu_recent_history);
			menu.add(Menu.NONE, MENU_HAPTIC_OFF, Menu.NONE,
					"Toggle Haptic Off").setIcon(
					android.R.drawable.ic_menu_recent_history);
		}

		menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, "Share")
				.setIcon(android.R.drawable.ic_menu_share);

		menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, "Quit Game")
				.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}

	/**
	 * Of the two haptic items, only the one that flips the current state is shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		if (buttonLayout != 0) {
			menu.findItem(MENU_HAPTIC_ON).setVisible(!getHapticPref());
			menu.findItem(MENU_HAPTIC_OFF).setVisible(getHapticPref());
		}

		return true;
	}

	/**
	 * Unknown item IDs return false, so the framework can handle them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;

		switch (item.getItemId()) {
		case MENU_HEYZAP:
			HeyzapLib.checkin(
					this,
					getString(R.string.heyzap_checkin,
							Build.MODEL));
			handled = true;
			break;
		case MENU_KEYBOARD:
			InputMethodManager mgr = (InputMethodManager) flashWebView
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.toggleSoftInput(0, 0);
			handled = true;
			break;

		case MENU_HAPTIC_ON:
			setHapticPref(true);
			handled = true;
			break;

		case MENU_HAPTIC_OFF:
			setHapticPref(false);
			handled = true;
			break;

		case MENU_EXIT:
			finish();
			handled = true;
			break;
		case MENU_SHARE:
			shareApp();
			handled = true;
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	/**
	 * Shares a text message through the system chooser, with the app name as subject and the
	 * device model filled into the message string.
	 */
	private void shareApp() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.app_name));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app, Build.MODEL));
		startActivity(Intent.createChooser(sharingIntent,
				getText(R.string.app_name)));
	}

	/**
	 * Draws the on-screen buttons. On screens narrower than 750 pixels, the label text sizes drop
	 * from 42 and 30 to 18 and 12.
	 */
	public class ButtonsView extends View {
		public Paint paint, paint2;

		public ButtonsView(Context context) {
			super(context);
			paint = new Paint();
			paint.setAlpha(255);
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(42);

			paint2 = new Paint();
			paint2.setAlpha(255);
			paint2.setColor(Color.DKGRAY);
			paint2.setTextSize(30);

			if (screenWidth < 750) {
				paint.setTextSize(18);
				paint2.setTextSize(12);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Label placement depends on size: full buttons on screens wider than 854 use 4/13 of
			// the button width, others use 1/3 of it plus 4 pixels down, and half buttons use 3/8
			// of the width and 4/5 of the half height.
			for (int i = 0; i < numberOfButtons; i++) {
				int drawPressed = 0;
				if (button[i].getPressed()) {
					// This index is 0 + 2 = 2 for a pressed full button and 1 + 2 = 3 for a
					// pressed half one.
					drawPressed = 2;
				}
				canvas.drawBitmap(bitmap[button[i].getHalfSized() + drawPressed], button[i].getX(), button[i].getY(), null);
				if (button[i].getHalfSized() == 0) {
					if (screenWidth > 854) {
						canvas.drawText(button[i].buttonText,
								button[i].getX() + (bitmap[0].getWidth() / 13)
										* 4 + button[i].getOffsetX(),
								button[i].getY() + (bitmap[0].getHeight() / 3)
										* 2 + button[i].getOffsetY(), paint);
					} else {
						canvas.drawText(button[i].buttonText,
								button[i].getX() + (bitmap[0].getWidth() / 3)
										+ button[i].getOffsetX(),
								button[i].getY() + (bitmap[0].getHeight() / 3)
										* 2 + 4 + button[i].getOffsetY(), paint);
					}
				} else {
					canvas.drawText(button[i].buttonText,
							button[i].getX() + ((bitmap[0].getWidth()) * 3 / 8)
									+ button[i].getOffsetX(),
							button[i].getY()
									+ ((bitmap[1].getHeight() / 5.0f) * 4.0f)
									+ button[i].getOffsetY(), paint2);
				}

			}
		}
	}

	/**
	 * The bitmap field is loaded when the view is constructed, so the screen size must already be
	 * set at that point; the image is drawn centered on the screen.
	 */
	public class LoadingFlashGame extends View {
		Bitmap loadingFlashGame = loadBitmap(R.drawable.loadingflashgame);
		public LoadingFlashGame(Context context) {
			super(context);
			
		}

		@Override
		protected void onDraw(Canvas canvas) {
				canvas.drawBitmap(loadingFlashGame, (screenWidth / 2) - (loadingFlashGame.getWidth()/2),
						(screenHeight / 2) - (loadingFlashGame.getHeight()/2), null);
		}
	}
	
	/**
	 * One on-screen button. pointer is the list index of the finger holding it, or -1 when it is
	 * free; halfSize is 0 or 1 and doubles as its bitmap index.
	 */
	public class Button {
		public boolean isPressed = false;
		public int secondaryControl;
		public int offsetX, offsetY, x, y, halfSize, pointer = -1;
		public int keycode;
		public String buttonText;

		public Button(int _keycode, String _buttonText) {
			keycode = _keycode;
			buttonText = _buttonText;
		}

		public void setPointer(int _pointer) {
			pointer = _pointer;
		}

		public void setSecondary(int _secondary) {
			secondaryControl = _secondary;
		}

		/**
		 * Pressing vibrates if haptics are on, then sends key down for the main key and for the
		 * secondary key when it is nonzero; releasing sends the matching key ups. Callers check
		 * getPressed first, so a press is not sent twice. Only the button's own rectangle is
		 * redrawn.
		 */
		public void setPressed(boolean pressed) {
			isPressed = pressed;

			if (pressed == true) {
				if (getHapticPref()) {
					vibrator.vibrate(vibrateTime);
				}
				flashWebView.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_DOWN, keycode));
				if (secondaryControl != 0) {
					flashWebView.dispatchKeyEvent(new KeyEvent(
							KeyEvent.ACTION_DOWN, secondaryControl));
				}
				buttonsView.invalidate(x, y, x + bitmap[halfSize].getWidth(), y
						+ bitmap[halfSize].getHeight());

			} else {
				flashWebView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
						keycode));
				if (secondaryControl != 0) {
					flashWebView.dispatchKeyEvent(new KeyEvent(
							KeyEvent.ACTION_UP, secondaryControl));
				}
				buttonsView.invalidate(x, y, x + bitmap[halfSize].getWidth(), y
						+ bitmap[halfSize].getHeight());
			}
		}

		public void setX(int _x) {
			x = _x;
		}

		public void setY(int _y) {
			y = _y;
		}

		public void setCoords(int _x, int _y) {
			x = _x;
			y = _y;
		}

		/**
		 * Offsets are given in reference pixels and scaled: an X of 40 becomes 40 / 800 * 1280 =
		 * 64 on a 1280-wide screen.
		 */
		public void setOffset(int _x, int _y) {
			offsetX = (int) (((float) _x / desiredWidth) * screenWidth);
			offsetY = (int) (((float) _y / desiredHeight) * screenHeight);
		}
		
		public void setHalfSized(int _halfSize) {
			halfSize = _halfSize;
		}
		
		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}
		
		public int getHalfSized() {
			return halfSize;
		}

		public int getOffsetX() {
			return offsetX;
		}

		public int getOffsetY() {
			return offsetY;
		}

		public boolean getPressed() {
			return isPressed;
		}

		public int getPointer() {
			return pointer;
		}
	}

	/**
	 * Extra targeting data passed to the full-screen ad request.
	 */
	private static Hashtable<String, String> createMetaData() {
        Hashtable<String, String> metaData = new Hashtable<String, String>();
        metaData.put("country", "us");

        return metaData;
    }
	
	
	private static char[] hextable = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Writes two lowercase hex digits per byte, high nibble first. Adding 256 and masking with
	 * 0xFF turns a signed byte into 0 to 255, so -1 gives "ff" and 10 gives "0a"; an empty array
	 * gives an empty string.
	 */
	public static String byteArrayToHex(byte[] bytes) {
		String str = "";
		for (int i = 0; i < bytes.length; i++) {
			int di = bytes[i] + 256;
			di = di & 0xFF;
			str += hextable[(di >> 4) & 0xF];
			str += hextable[di & 0xF];
		}
		return str;
	}

	/**
	 * When the algorithm is not available, the input is returned unchanged rather than a hash. The
	 * input is encoded with the platform default charset before hashing.
	 */
	public static String digest(String digestme, String algo) {
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance(algo);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return digestme;
		}

		m.update(digestme.getBytes());
		return byteArrayToHex(m.digest());
	}
	
	/**
	 * MD5 gives 16 bytes, so the result is 32 hex characters.
	 */
	public static String md5(String in) {
		return digest(in, "MD5");
	}
}
