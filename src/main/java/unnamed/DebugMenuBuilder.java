/*
 * Collects DebugModel groups and, on show(), lists their titles in a dialog on the given activity
 * or the tracked current one. Tapping a title runs the group's onClick or opens a second dialog of
 * item labels whose actions get the host activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.talratra.guang.debugtools.model.DebugModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 调试面板：收集各组条目，show() 时在当前 Activity 上以列表对话框显示；点一组打开它的条目。
 */
public class DebugMenuBuilder {
    private static final String TAG = "DebugMenu";

    private final Context context;
    private final List<DebugModel> models = new ArrayList<>();

    DebugMenuBuilder(Context context) {
        this.context = context;
    }

    /**
     * Null models are skipped, so dialog row positions equal list indexes.
     */
    public DebugMenuBuilder addModel(DebugModel model) {
        if (model != null) {
            models.add(model);
        }
        return this;
    }

    public List<DebugModel> getModels() {
        return Collections.unmodifiableList(models);
    }

    /** 显示面板；没有前台 Activity 时不显示。 */
    public AlertDialog show() {
        Activity host = hostActivity();
        // Recorded before the host check, so getLastMenu returns this panel even when nothing is
        // shown.
        DebugManager.setLastMenu(this);
        if (host == null) {
            Log.w(TAG, "no activity to show the debug panel on");
            return null;
        }
        String[] titles = new String[models.size()];
        for (int i = 0; i < models.size(); i++) {
            titles[i] = models.get(i).getTitle();
        }
        // The tapped row index indexes models directly because titles were built in the same
        // order.
        AlertDialog dialog = new AlertDialog.Builder(host)
                .setTitle("Debug")
                .setItems(titles, (d, which) -> open(host, models.get(which)))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }

    /** 打开一组：有 onClick 时执行它，否则列出条目。 */
    static AlertDialog open(Activity host, DebugModel model) {
        // A group with onClick runs it and shows nothing, returning null as show() does without a
        // host.
        if (model.getOnClick() != null) {
            model.getOnClick().run();
            return null;
        }
        final List<DebugModel.Item> items = model.getItems();
        String[] labels = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            labels[i] = items.get(i).getLabel();
        }
        AlertDialog dialog = new AlertDialog.Builder(host)
                .setTitle(model.getTitle())
                .setItems(labels, (d, which) -> {
                    // An item without an action only closes the dialog.
                    DebugModel.Action action = items.get(which).getAction();
                    if (action != null) {
                        action.run(host);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }

    private Activity hostActivity() {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // A non-activity context falls back to the tracked foreground activity, which may be null.
        return ActivityLifecycleTracker.getCurrentActivity();
    }
}
