/*
 * Builds a text summary of this process's memory use, and separately clears an input method
 * manager's hold on an activity's view. The constructor finds a method by reflection and stores it
 * along with this process's id. describeMemory calls that method through readMemoryInfo and, if it
 * gets a result, adds Runtime and native heap figures. If setup failed, describeMemory returns
 * null. fixInputMethodLeak is static and uses none of this state.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MemoryMonitor {
	private Method processMemoryInfoMethod = null;
	private ActivityManager myActivityManager = null;
	/**
	 * Holds only this process's id. The reflected call takes an array of pids and returns one
	 * MemoryInfo per entry.
	 */
	private int[]          pids = null;
	
	
	public MemoryMonitor(Context c) {
		try {
			myActivityManager = (ActivityManager)c.getSystemService(StringDecoder.decode(new byte[] { }, new byte[] { }));
			pids = new int[] { android.os.Process.myPid() };
			// The class and method names are decoded at run time. If either lookup throws, the
			// exception is swallowed and processMemoryInfoMethod stays null.
			processMemoryInfoMethod = 
				Class.forName(StringDecoder.decode(new byte[] { }, new byte[] { })).
				getDeclaredMethod(StringDecoder.decode(new byte[] { }, new byte[] { }), new Class[] { int[].class });
		} catch (Exception e) {
		}
	}
	
	private Debug.MemoryInfo readMemoryInfo() {
		if (processMemoryInfoMethod != null) {
			try {
				// Index 0 matches the single pid in pids. Any reflection or cast failure falls
				// through to null.
				return ((Debug.MemoryInfo[])processMemoryInfoMethod.invoke(myActivityManager, new Object[] { pids }))[0];
			} catch (Exception e) {				
			}
		}
		return null;
	}
	
	public static void fixInputMethodLeak(Activity activity) {
		if (activity == null) {
			return;
		}
		int i = 0;
		// Because ++i runs before the test, the body runs at most four times (i = 1 to 4). It
		// stops early once the field is cleared.
		while(++i != 5) {
			try {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(StringDecoder.decode(new byte[] { }, new byte[] { }));
				if (imm != null) {				
					Method windowDismiss = InputMethodManager.class.getMethod(StringDecoder.decode(new byte[] { }, new byte[] { }), new Class[] { IBinder.class });
					if (windowDismiss != null) {
						// Passes the decor view's window token as the single IBinder argument.
						windowDismiss.invoke(imm, activity.getWindow().getDecorView().getWindowToken());
					}
					Field servedView = InputMethodManager.class.getDeclaredField(StringDecoder.decode(new byte[] { }, new byte[] { }));
					if (servedView != null) {
						servedView.setAccessible(true);
						// Setting the field to null drops the manager's reference to the view, and
						// the break ends the retries.
						servedView.set(imm, null);
						break;
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
    public String describeMemory() {
    	String result = null;
    	// When info is null, result stays null, so callers must handle a null return.
    	Debug.MemoryInfo info = readMemoryInfo();
    	if (info != null) {
    		result = 
    			StringDecoder.decode(new byte[] { }, new byte[] { }) + info.dalvikPss + 
    			StringDecoder.decode(new byte[] { }, new byte[] { }) + info.dalvikSharedDirty + 
    			StringDecoder.decode(new byte[] { }, new byte[] { }) + info.dalvikPrivateDirty + 
    			StringDecoder.decode(new byte[] { }, new byte[] { }) + info.nativePss + 
    			StringDecoder.decode(new byte[] { }, new byte[] { }) + info.nativeSharedDirty + 
    			StringDecoder.decode(new byte[] { }, new byte[] { }) + info.nativePrivateDirty + 
    			StringDecoder.decode(new byte[] { }, new byte[] { }) + info.otherPss + 
    			StringDecoder.decode(new byte[] { }, new byte[] { }) + info.otherSharedDirty + 
    			StringDecoder.decode(new byte[] { }, new byte[] { }) + info.otherPrivateDirty + 
    			StringDecoder.decode(new byte[] { }, new byte[] { });
    		long totalDalvik = Runtime.getRuntime().totalMemory();
    		long freeDalvik = Runtime.getRuntime().freeMemory();
    		// Float division converts bytes to megabytes; for example, 8388608 bytes gives 8.0.
    		result += StringDecoder.decode(new byte[] { }, new byte[] { }) + 
    			((totalDalvik / 1024f) / 1024f) + StringDecoder.decode(new byte[] { }, new byte[] { });
    		result += StringDecoder.decode(new byte[] { }, new byte[] { }) + 
    			(((totalDalvik - freeDalvik) / 1024f) / 1024f) + 
    			StringDecoder.decode(new byte[] { }, new byte[] { });
    		result += StringDecoder.decode(new byte[] { }, new byte[] { }) + 
    			(freeDalvik / 1024f) +	StringDecoder.decode(new byte[] { }, new byte[] { });
    	    		
    		// Shifting right by 10 divides by 1024, so 2097152 bytes becomes 2048.
    		long nativeSize = Debug.getNativeHeapSize() >> 10;
    		long nativeAllocated = Debug.getNativeHeapAllocatedSize() >> 10;
    		long nativeFree = Debug.getNativeHeapFreeSize() >> 10;
    		result += 
   				StringDecoder.decode(new byte[] { }, new byte[] { }) + nativeSize + 
   				StringDecoder.decode(new byte[] { }, new byte[] { }) + nativeAllocated + 
				StringDecoder.decode(new byte[] { }, new byte[] { }) + nativeFree +
				StringDecoder.decode(new byte[] { }, new byte[] { });
    	}	
    	return result;
    }
}
