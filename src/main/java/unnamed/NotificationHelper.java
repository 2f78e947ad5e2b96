/*
 * Reads and changes this app's notification state on Android through static helpers that share
 * only two constant name fields. collapseStatusBar looks up a system service and calls a collapse
 * method on it by reflection. areNotificationsEnabled3 picks one of three checks by API level, and
 * isChannelEnabled builds on it by adding a per-channel importance check. openNotificationSettings
 * chooses a settings intent first by device model, then by API level. If that launch throws, it
 * falls back to the app details settings screen.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.IntentUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通知栏帮助类
 */
public class NotificationHelper {

	/**
	 * Method and field names used only by the reflective app-op check on API 19–23; both are
	 * computed once, when the class loads.
	 */
	private static final String opCheckMethodName = StringDecoder.decode(new byte[]{}, new byte[]{});
	private static final String opPostNotificationField = StringDecoder.decode(new byte[]{}, new byte[]{});

	public static void collapseStatusBar(Context context) {
		// A null service means there is nothing to collapse, so the method returns without trying
		// reflection.
		Object service = context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
		if (service == null) {
			return;
		}
		// Any failure here (missing class, missing method, access error) is printed and swallowed,
		// so callers get no signal about whether the collapse happened.
		try {
			Class<?> statusBarManager = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
			Method collapse;
			// API 16 and below look up a different method name than later releases; both are
			// no-argument methods, so invoke passes only the service instance.
			if (Build.VERSION.SDK_INT <= 16) {
				collapse = statusBarManager.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
			} else {
				collapse = statusBarManager.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
			}
			collapse.setAccessible(true);
			collapse.invoke(service);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测通知栏总的开关是否允许
	 */
	@SuppressLint("NewApi")
	public static boolean areNotificationsEnabled3(Context context) {
		if (Build.VERSION.SDK_INT < 19) {//在API<19的情况下直接返回true
			return true;
		}
		// API 19–23 read the op code from a field of AppOpsManager and call the check method with
		// (op, uid, package); the result is true only when the mode equals MODE_ALLOWED.
		if (Build.VERSION.SDK_INT < 24) {
			AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
			ApplicationInfo appInfo = context.getApplicationInfo();
			String pkg = context.getApplicationContext().getPackageName();
			int uid = appInfo.uid;
			try {
				Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
				Method checkOpNoThrowMethod = appOpsClass.getMethod(opCheckMethodName, int.class, int.class, String.class);
				Field opPostNotification = appOpsClass.getDeclaredField(opPostNotificationField);
				// Field.get ignores its argument only for a static field; for any other field it
				// throws, which lands in the catch block below.
				int value = (Integer) opPostNotification.get(Integer.class);
				return (Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any reflection failure reports notifications as disabled, unlike API below 19, which
			// reports them as enabled.
			return false;
		} else {
			return NotificationManagerCompat.from(context).areNotificationsEnabled();
		}
	}


	/**
	 * Returns false when notifications are off app-wide; on API 26+ a channel that does not exist
	 * counts as enabled, and only IMPORTANCE_NONE counts as disabled; below API 26 the result is
	 * true once the app-wide check passes.
	 */
	public static boolean isChannelEnabled(Context context, String channelId) {
		if (!areNotificationsEnabled3(context)) {
			return false;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
			NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
			if (null == channel) {
				return true;
			}
			if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Exact, case-sensitive match of Build.MODEL against one constant model name.
	 */
	public static boolean isSpecialModel() {
		return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(Build.MODEL);
	}

	/**
	 * 打开通知栏设置页面
	 */
	public static void openNotificationSettings(Context context) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The model check runs first, so that model gets the data-URI intent on every API level.
		if (isSpecialModel()) {
			intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
			intent.setData(Uri.fromParts(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
			intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
			intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getApplicationInfo().uid);
		} else {
			// The comparison is strictly greater than 21, so API 21 itself takes the data-URI
			// branch along with older versions.
			if (Build.VERSION.SDK_INT > 21) {
				intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
				intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
				intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}),
						context.getApplicationInfo().uid);
			} else {
				intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
				intent.setData(Uri.fromParts(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName(), null));
			}
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// This fallback launch is not wrapped in a try, so if it also throws, the exception
			// reaches the caller.
			context.startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(context.getPackageName(), true));
		}
	}
}
