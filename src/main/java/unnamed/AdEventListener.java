package unnamed;

/**
 * Status events of an H5 ad component or feed ad, as JSON text for the page.
 */
public interface AdEventListener {

    void onEvent(String event);
}
