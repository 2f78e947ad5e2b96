/*
 * Draws a progress ring from one clamped fraction: updateProcess stores it and invalidates, and
 * onDraw turns it into an arc that starts at twelve o'clock. An outside ValueAnimator can be
 * handed over with setAnimator so that the view cancels it when it is detached from the window.
 */
package com.talratra.guang.pack.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top as the progress goes from 0 to 1 (the splash close timer). */
public class CircleProgressView2 extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float process;
    private ValueAnimator animator;

    public CircleProgressView2(Context context) {
        this(context, null);
    }

    public CircleProgressView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        // The default stroke is 4 raw pixels, not dp; setProcessWidth replaces it, also in pixels.
        paint.setStrokeWidth(4);
    }

    public void setProcessColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getProcessColor() {
        return paint.getColor();
    }

    public void setProcessWidth(int width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    /** @param process 0..1 */
    public void updateProcess(float process) {
        // Clamped into 0..1, e.g. 1.3 becomes 1 and -0.2 becomes 0, so out-of-range values draw a
        // full or an empty ring.
        this.process = Math.max(0f, Math.min(1f, process));
        invalidate();
    }

    public float getProcess() {
        return process;
    }

    /** Keeps the animator that drives the ring, so that it stops when the view goes away. */
    public void setAnimator(ValueAnimator animator) {
        this.animator = animator;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Cancelling stops further progress updates to a view that is gone, and dropping the
            // reference keeps the view from holding on to the animator.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke width keeps the whole stroke inside the view; e.g. width 4
        // on a 100x100 view gives an oval from 2 to 98.
        float half = paint.getStrokeWidth() / 2f;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        // -90 degrees is the top, and progress 0.25 sweeps 90 degrees clockwise to three o'clock;
        // useCenter false draws an open arc, not a wedge.
        canvas.drawArc(oval, -90f, 360f * process, false, paint);
    }
}
