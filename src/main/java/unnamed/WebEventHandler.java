package unnamed;

/**
 * An event for the open web pages (IdiomWebInterface subscribes to it, see EventBusIndex): a type and its JSON
 * text, handed to the page's window.onWebEvent(type, data).
 */
public class WebEventHandler {

    public final int type;
    public final String data;

    public WebEventHandler(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
