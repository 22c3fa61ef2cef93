/*
 * Stand-in for the Android support library's ActivityCompat: stands in front of support-v4 r7's
 * older class, keeping the member r7's own classes call (startActivities, from TaskStackBuilder)
 * and adding requestPermissions, which r7 lacks.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class ActivityCompat {

	public static boolean startActivities(Activity activity, Intent[] intents) {
		activity.startActivities(intents);
		return true;
	}

	/**
	 * Calls the platform method directly; the library also handles releases before API 23.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
