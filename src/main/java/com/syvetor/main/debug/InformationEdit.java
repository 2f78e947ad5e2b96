/*
 * Stores one debug string in a private SharedPreferences file and offers a debug item to edit it.
 * Tapping the item opens DebugInput prefilled with the current value and saves the trimmed answer
 * through setDebugValue, which getDebugValue then reads back.
 */
package com.syvetor.main.debug;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.talratra.guang.debugtools.model.DebugModel;

import unnamed.AppUtils3;

/**
 * 可编辑的调试值：调试包里奖励任务读它来模拟一次奖励（RewardTaskController）。保存在本地。
 */
public final class InformationEdit {
    static final String PREFS = "debug_tools";
    private static final String KEY_VALUE = "debug_value";

    private InformationEdit() {
    }

    public static String getDebugValue() {
        Context context = AppUtils3.getApplication();
        // Without an application, the getter returns an empty string instead of reading
        // preferences.
        if (context == null) {
            return "";
        }
        return prefs(context).getString(KEY_VALUE, "");
    }

    public static void setDebugValue(Context context, String value) {
        // apply writes to disk in the background, but getDebugValue sees the new value at once.
        prefs(context).edit().putString(KEY_VALUE, value).apply();
    }

    /** 编辑调试值的条目。 */
    public static DebugModel.Item createItem(Activity activity) {
        // The displayed value is read when the item is created, so it keeps showing the old value
        // until a new item is built.
        return new DebugModel.Item("Debug value", getDebugValue(),
                host -> DebugInput.ask(host, "Debug value", getDebugValue(), text -> setDebugValue(host, text)));
    }

    public static DebugModel createDebugModel(Activity activity) {
        return DebugModel.newDebugModel(activity, "Edit information").appendItem(createItem(activity));
    }

    static SharedPreferences prefs(Context context) {
        // Goes through the application context, so every caller reads and writes the same file
        // whichever context it passes.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
