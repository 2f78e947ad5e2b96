package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * What an ad component is made for: the position (ad id), where it shows (container, activity), the page's
 * component id, scene and source, view options and extras for the ad core, and the listener of its events.
 */
public class AdContainerHolder {

    private Activity activity;
    private Context context;
    private String componentId;
    private String adId;
    private ViewGroup container;
    private boolean preload;
    private String adScene;
    private String source;
    /** Default options: the ad laid out as its container gives (AdSlotView makes its native ad's template from them). */
    private AdViewOptions viewOptions = new AdViewOptions();
    private Map<String, Object> extras = new HashMap<>();
    private AdListener3 listener;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return context != null ? context : activity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The context the ad core loads with: the given context, else the activity, else the application. */
    public Context getAdData() {
        Context c = getContext();
        if (c == null) {
            c = AdSdk.getApp();
        }
        return c;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    /** The ad position id; a page's component names its position by its component id. */
    public String getAdId() {
        return adId != null ? adId : componentId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getPlacementId() {
        return getAdId();
    }

    public void setPlacementId(String placementId) {
        setAdId(placementId);
    }

    public String getPositionId() {
        return getAdId();
    }

    public void setPositionId(String positionId) {
        setAdId(positionId);
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public boolean isPreload() {
        return preload;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public String getAdScene() {
        return adScene;
    }

    public void setAdScene(String adScene) {
        this.adScene = adScene;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public AdViewOptions getViewOptions() {
        return viewOptions;
    }

    public void setViewOptions(AdViewOptions viewOptions) {
        this.viewOptions = viewOptions;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public AdListener3 getListener() {
        return listener;
    }

    public void setListener(AdListener3 listener) {
        this.listener = listener;
    }
}
