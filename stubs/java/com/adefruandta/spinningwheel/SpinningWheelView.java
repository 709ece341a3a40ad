// Stand-in for the SpinningWheelView library, which no registry serves: a wheel with one coloured
// sector and its text per item of a string array and a pointer at the top. rotate spins it and
// tells the listener the item that stops under the pointer.
package com.adefruandta.spinningwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class SpinningWheelView extends View {
    public interface OnRotationListener<T> {
        void onRotation();

        void onStopRotation(T item);
    }

    private static final int[] COLORS = {0xFFEF5350, 0xFFFFCA28, 0xFF66BB6A, 0xFF42A5F5};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private String[] items = new String[0];
    private OnRotationListener<String> listener;
    private float angle; // how far the wheel is turned clockwise, in degrees

    public SpinningWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setItems(int arrayRes) {
        items = getResources().getStringArray(arrayRes);
        invalidate();
    }

    public void setOnRotationListener(OnRotationListener<String> listener) {
        this.listener = listener;
    }

    /** Turns the wheel every interval for duration ms, by a step from a random part of maxAngle slowing to 0. */
    public void rotate(float maxAngle, long duration, long interval) {
        turn(maxAngle * (0.5f + random.nextFloat() / 2), duration, duration, interval);
    }

    private void turn(float step, long left, long duration, long interval) {
        if (left <= 0) {
            // item i is centred i sectors clockwise from the top, after the wheel's turn
            float sweep = 360f / items.length;
            int atPointer = (int) ((360 - angle + sweep / 2) % 360 / sweep) % items.length;
            if (listener != null) listener.onStopRotation(items[atPointer]);
            return;
        }
        angle = (angle + step * left / duration) % 360;
        invalidate();
        if (listener != null) listener.onRotation();
        postDelayed(() -> turn(step, left - interval, duration, interval), interval);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy), sweep = 360f / items.length;
        RectF wheel = new RectF(cx - r, cy - r, cx + r, cy + r);
        for (int i = 0; i < items.length; i++) {
            float centre = angle + i * sweep; // clockwise from the top; the canvas counts from 3 o'clock
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(wheel, centre - 90 - sweep / 2, sweep, true, paint);
            canvas.save();
            canvas.rotate(centre, cx, cy);
            paint.setColor(Color.BLACK);
            canvas.drawText(items[i], cx, cy - r * 0.65f, paint);
            canvas.restore();
        }
        Path pointer = new Path();
        pointer.moveTo(cx - r / 12, cy - r);
        pointer.lineTo(cx + r / 12, cy - r);
        pointer.lineTo(cx, cy - r * 0.85f);
        pointer.close();
        paint.setColor(Color.DKGRAY);
        canvas.drawPath(pointer, paint);
    }
}
