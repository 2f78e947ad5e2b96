package unnamed;

import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class AdParams {

    private int count;
    private AdTemplate2 template;
    private ViewGroup container;
    private String scene;
    private int[] sizes;
    private boolean mute;
    private String slotId;
    private boolean closable = false;
    private JSONObject extras;
    private boolean fullScreen;
    private boolean hidden = false;
    private boolean animated;

    public String getSlotId() {
        return slotId;
    }

    public JSONObject getExtras() {
        return this.extras;
    }

    public boolean isMute() {
        return mute;
    }

    public String getScene() {
        return scene;
    }

    public void putFlag() {

        if (this.extras == null) {
            this.extras = new JSONObject();
        }
        try {
            this.extras.put(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public AdTemplate2 getTemplate2() {
        return template;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void addExtras(JSONObject extras) {
        if (this.extras == null) {
            this.extras = extras;
        } else {
            ReportHelper.copyJson(extras, this.extras);
        }
    }

    public int[] getSizes() {
        return sizes;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setSizes(int[] sizes) {
        this.sizes = sizes;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setTemplate(AdTemplate2 template) {
        this.template = template;
    }

    public boolean isClosable() {
        return this.closable;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public int getCount() {
        return this.count;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void clearExtras() {
        this.extras = null;
    }

    private int[] colors;
    private int textColor;
    private boolean clickEyeEnabled;

    /** The extras as JSON text for show reports ("" without extras). */
    public String getExtraString() {
        return extras != null ? extras.toString() : "";
    }

    /** Background colours of a draw (full-screen feed) ad's render. */
    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /** Text colour of a draw ad's render (0: the render's own). */
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** A splash ad may shrink into a small floating window (click-eye) when it closes. */
    public boolean isClickEyeEnabled() {
        return clickEyeEnabled;
    }

    public void setClickEyeEnabled(boolean clickEyeEnabled) {
        this.clickEyeEnabled = clickEyeEnabled;
    }

    /** The caller's own load strategy is on: the position does not take ads from the high-eCPM pools. */
    private boolean strategyOn;

    public boolean isStrategyOn() {
        return strategyOn;
    }

    public void setStrategyOn(boolean strategyOn) {
        this.strategyOn = strategyOn;
    }

    /** The request fills a cache (preload) rather than showing at once. */
    private boolean preload;
    /** A preloaded ad is loaded again once it was taken or expired. */
    private boolean autoReload;

    public boolean isPreload() {
        return preload;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public boolean isAutoReload() {
        return autoReload;
    }

    public void setAutoReload(boolean autoReload) {
        this.autoReload = autoReload;
    }
}
