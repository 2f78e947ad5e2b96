/*
 * Shows a notice on the shared notice layout that the app can't be used right now. Both the exit
 * button and the back key finish every activity of the app, so the user can't return to a screen
 * beneath the notice.
 */
package com.talratra.guang.pack.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.talratra.guang.R;

/** Tells the user that the app can't be used now; the button closes the app's screens. */
public class AppUnusableNoticeActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AppUnusableNoticeActivity.class);
        // A context that isn't an Activity has no task to start into, so Android needs NEW_TASK
        // there; started from an activity, the notice joins that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ((TextView) findViewById(R.id.notice_title)).setText("暂时无法使用");
        ((TextView) findViewById(R.id.notice_message)).setText("当前应用暂不可用，请稍后再试。");
        TextView button = findViewById(R.id.notice_button);
        button.setText("退出");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishAllActivities();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, which would finish only this screen and reveal the
        // app behind it.
        ActivityUtils.finishAllActivities();
    }
}
