// Stand-in for the HeyZap SDK, whose check-in posts to the HeyZap service. This build reaches no
// service: it shows the check-in text that it is given in a toast.
package com.heyzap.sdk;

import android.content.Context;
import android.widget.Toast;

public class HeyzapLib {

	public static void checkin(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
