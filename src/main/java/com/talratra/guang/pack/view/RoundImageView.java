/*
 * Clips its image to a circle or to a rounded rectangle at draw time. setAutoCircle and
 * setCusCorner set the mode and the radii. onDraw rebuilds the clip path from the current size on
 * every draw and then lets ImageView draw inside it.
 */
package com.talratra.guang.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView clipped to a circle or to rounded corners (each corner its own radius, in px). */
public class RoundImageView extends ImageView {
    private boolean autoCircle;
    /**
     * Android's round-rect radii layout: an x and a y radius for each corner, clockwise from top
     * left, so each corner stores its value twice.
     */
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoCircle(boolean autoCircle) {
        this.autoCircle = autoCircle;
        invalidate();
    }

    public void setCusCorner(int radius) {
        setCusCorner(radius, radius, radius, radius);
    }

    public void setCusCorner(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // Setting corners turns circle mode off; a later setAutoCircle(true) turns it back on, and
        // these radii are kept for when it is turned off again.
        autoCircle = false;
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        invalidate();
    }

    public boolean isAutoCircle() {
        return autoCircle;
    }

    public float[] getCornerRadii() {
        // Returns a copy, so callers can change the radii only through setCusCorner.
        return radii.clone();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w > 0 && h > 0) {
            clipPath.reset();
            rect.set(0, 0, w, h);
            if (autoCircle) {
                // The circle's diameter is the shorter side, e.g. a 200x100 view gets radius 50
                // centred at (100, 50), and the left and right ends of the image are cut off.
                clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            } else {
                clipPath.addRoundRect(rect, radii, Path.Direction.CW);
            }
            // save and restore limit the clip to this draw, so anything drawn on the canvas
            // afterwards isn't clipped.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            // With a zero width or height there is nothing to clip, so the image is drawn without
            // a clip path.
            super.onDraw(canvas);
        }
    }
}
