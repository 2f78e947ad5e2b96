package unnamed;

/** The notification channel a notification task posts to. */
public class TaskInfo {
    public final String channelName;
    public final String channelId;

    public TaskInfo(String channelName, String channelId) {
        this.channelName = channelName;
        this.channelId = channelId;
    }
}
