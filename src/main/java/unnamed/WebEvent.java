package unnamed;

/**
 * The event WebViewHelper.postEvent posts; EventBus hands it to the WebEventHandler subscribers (the pages).
 */
public class WebEvent extends WebEventHandler {

    public WebEvent(int type, String data) {
        super(type, data);
    }
}
