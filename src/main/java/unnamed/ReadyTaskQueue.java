/*
 * Holds tasks back while any tag is active. A task runs at once if no tag is active or its own tag
 * is active, and otherwise waits in a list. When removing a tag leaves none active, the waiting
 * tasks run in the order they were added and the list is cleared. The public add, remove and run
 * methods all pass their work to MainThreadExecutor.execute with false. A separate ready flag
 * notifies registered listeners each time it is set.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 就绪任务队列
 * 执行逻辑：
 *    - activeTags 为空直接执行任务
 *    - activeTags 不为空 tag 存在直接执行任务
 *    - activeTags 不为空 tag 不存在延迟任务执行
 * 执行延迟任务：
 *    - 移除标签后 activeTags 为空时
 *    - 遍历 deferredTasks 进行任务处理
 *    - deferredTasks 清空
 */
public class ReadyTaskQueue {
    /**
     * Tasks waiting for every active tag to be released, kept in arrival order.
     */
    private final List<Runnable> deferredTasks = new CopyOnWriteArrayList<>();
    /**
     * Each tag is stored at most once, because addTagNow skips duplicates.
     */
    private final List<String> activeTags = new CopyOnWriteArrayList<>();
    private final List<ResultCallback4<Boolean>> listeners = new CopyOnWriteArrayList<>();
    private boolean ready;

    private ReadyTaskQueue() {
    }

    /**
     * Example: with active tags {"a"} a task for "b" was deferred; removeTag("a") empties the
     * tags, so that task runs now and the list is cleared.
     */
    private void onTagReleased(String tag) {
        activeTags.remove(tag);
        // Removing a tag that is not present still reaches this check, so deferred tasks run if no
        // tags are active.
        if (activeTags.isEmpty() && !deferredTasks.isEmpty()) {
            for (Runnable task : deferredTasks) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                StringDecoder.decode(new byte[]{}, new byte[]{});
                task.run();
            }
            deferredTasks.clear();
        }
    }

    private void addTagNow(String tag) {
        if (tag == null) {
            return;
        }
        // Duplicates are skipped, so a single removeTag releases a tag however many times it was
        // added.
        if (activeTags.contains(tag)) {
            return;
        }
        activeTags.add(tag);
    }

    private void runOrDefer(String tag, Runnable task) {
        // A task whose tag is active runs even while other tags are still active.
        if (activeTags.isEmpty() || activeTags.contains(tag)) {
            task.run();
        } else {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + tag;
            deferredTasks.add(task);
        }
    }

    /**
     * 静态内部类实现单例
     */
    public static class InstanceHolder {
        // 单例静态实例
        private static final ReadyTaskQueue instance = new ReadyTaskQueue();

        /**
         * 私有构造器，防止外部实例化
         */
        private InstanceHolder() {
        }

        /**
         * 获取单例实例
         *
         * @return 当前类的单例实例
         */
        public static ReadyTaskQueue getInstance() {
            return instance;
        }
    }

    /**
     * 获取单例实例
     */
    public static ReadyTaskQueue getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 添加监听器
     */
    public void addListener(ResultCallback4<Boolean> listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 移除监听器
     */
    public void removeListener(ResultCallback4<Boolean> listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 是否准备完成
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * 移除标签
     */
    public void removeTag(String tag) {
        // addTag and runWhenReady go through the same call, so a tag change and a task check are
        // handled by that same executor.
        MainThreadExecutor.execute(() -> onTagReleased(tag), false);
    }

    /**
     * 添加标签
     */
    public void addTag(String tag) {
        MainThreadExecutor.execute(() -> addTagNow(tag), false);
    }

    /**
     * 无活动标签或标签已在其中时执行任务，否则延迟到标签全部移除后执行
     */
    public void runWhenReady(String tag, Runnable task) {
        MainThreadExecutor.execute(() -> runOrDefer(tag, task), false);
    }

    /**
     * 设置准备完成状态
     */
    public void setReady(boolean ready) {
        // Listeners are told on every call, even when the value does not change.
        this.ready = ready;
        for (ResultCallback4<Boolean> listener : listeners) {
            listener.onResult(this.ready);
        }
    }

}
