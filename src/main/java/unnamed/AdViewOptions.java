package unnamed;

/**
 * How a self-rendered ad view is laid out: its layout resource and size (0: as the container gives).
 */
public class AdViewOptions {

    private int layoutId;
    private int widthPx;
    private int heightPx;

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getWidthPx() {
        return widthPx;
    }

    public void setWidthPx(int widthPx) {
        this.widthPx = widthPx;
    }

    public int getHeightPx() {
        return heightPx;
    }

    public void setHeightPx(int heightPx) {
        this.heightPx = heightPx;
    }
}
