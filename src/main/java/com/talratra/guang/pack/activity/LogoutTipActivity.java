/*
 * Shows the account-cancelled notice on the shared notice layout, and keeps a static flag that
 * other code can read through isLogoutOperating. logoutOperating sets the flag to true and nothing
 * in this class clears it, so once set it stays true for the life of the process.
 */
package com.talratra.guang.pack.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talratra.guang.R;

/** Tells the user that the account was cancelled (logged out) and the app will close. */
public class LogoutTipActivity extends Activity {
    private static boolean logoutOperating;

    public static void start(Context context) {
        Intent intent = new Intent(context, LogoutTipActivity.class);
        // A context that isn't an Activity has no task to join, so Android needs NEW_TASK to start
        // the notice from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Called while the app logs out: the user sees that it is closing. */
    public static void logoutOperating(Activity activity) {
        logoutOperating = true;
        if (activity != null) {
            // The toast is made with the application context rather than the activity, and a null
            // activity only skips the toast; the flag is set either way.
            Toast.makeText(activity.getApplicationContext(), "正在退出登录…", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isLogoutOperating() {
        return logoutOperating;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ((TextView) findViewById(R.id.notice_title)).setText("账号已注销");
        ((TextView) findViewById(R.id.notice_message)).setText("您的账号已注销，相关数据已清除。如需继续使用，请重新打开应用。");
        findViewById(R.id.notice_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only this notice; unlike the unusable-app notice, the app's other
                // screens are left in place.
                finish();
            }
        });
    }
}
