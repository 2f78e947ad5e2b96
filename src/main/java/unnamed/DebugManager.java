/*
 * Both factory calls build a new, independent DebugMenuBuilder; the class keeps only the panel
 * whose show() ran last, guarded by the class lock.
 */
package unnamed;

import android.content.Context;

/**
 * 调试面板的入口：getInstance/createBuilder 都开一个新的面板（DebugMenuBuilder），由调用方加入各组后 show()。
 */
public final class DebugManager {
    private static DebugMenuBuilder lastMenu;

    private DebugManager() {
    }

    public static DebugMenuBuilder getInstance(Context context) {
        return new DebugMenuBuilder(context);
    }

    public static DebugMenuBuilder createBuilder(Context context) {
        return new DebugMenuBuilder(context);
    }

    /**
     * Called from DebugMenuBuilder.show even when no activity can host the panel.
     */
    static synchronized void setLastMenu(DebugMenuBuilder menu) {
        lastMenu = menu;
    }

    /** 最近一次显示的面板。 */
    public static synchronized DebugMenuBuilder getLastMenu() {
        return lastMenu;
    }
}
