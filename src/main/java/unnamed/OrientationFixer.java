/*
 * On Android 8.0 only, clears the requested screen orientation of an activity whose window style
 * is translucent or floating. fixOrientation checks the style by reflection, then resets the
 * orientation in the activity's ActivityInfo, also by reflection.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OrientationFixer {
	private static boolean resetActivityInfoOrientation(Activity activity) {
		try {
			Field field = Activity.class.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
			field.setAccessible(true);
			ActivityInfo info = (ActivityInfo) field.get(activity);
			// Failures are printed and return false, which fixOrientation ignores.
			info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			field.setAccessible(false);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static boolean isTranslucentOrFloating(Activity activity) {
		boolean isTranslucentOrFloating = false;
		try {
			int[] styleateableRecycler = (int[]) Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{})).getField(StringDecoder.decode(new byte[]{}, new byte[]{}))
					.get(null);

			TypedArray ta = activity.obtainStyledAttributes(styleateableRecycler);

			Method isTranslucentOrFloatingMethod = ActivityInfo.class.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}),
					TypedArray.class);
			isTranslucentOrFloatingMethod.setAccessible(true);
			// The method is invoked with a null target, so it is static. Any reflection failure
			// keeps the result false and leaves the orientation untouched.
			isTranslucentOrFloating = (boolean) isTranslucentOrFloatingMethod.invoke(null, ta);
			isTranslucentOrFloatingMethod.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isTranslucentOrFloating;
	}

	public static void fixOrientation(Activity activity) {
		// This is an equality test, so later releases are skipped.
		boolean hasOreo = Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
		if (hasOreo && isTranslucentOrFloating(activity)) {
			resetActivityInfoOrientation(activity);
		}
	}
}
