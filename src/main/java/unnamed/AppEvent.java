package unnamed;

/**
 * Posted on the event bus when the app comes to the foreground (TYPE_FOREGROUND) or goes to the background.
 */
public class AppEvent {

    public static final int TYPE_FOREGROUND = 1;
    public static final int TYPE_BACKGROUND = 2;

    private final int type;

    public AppEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
