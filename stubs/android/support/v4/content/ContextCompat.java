/*
 * Stand-in for the Android support library's ContextCompat (support-v4 r7 lacks it): only the
 * member the app calls, handing on to the platform's permission check.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

	public static int checkSelfPermission(Context context, String permission) {
		// The library throws on a null permission.
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
