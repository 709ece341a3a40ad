// Stand-in for the SpinningWheelView library, which no registry serves.
package com.adefruandta.spinningwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SpinningWheelView extends View {
    public interface OnRotationListener<T> {
        void onRotation();

        void onStopRotation(T item);
    }

    public SpinningWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(int arrayRes) {
    }

    public void setOnRotationListener(OnRotationListener<String> listener) {
    }

    public void rotate(float maxAngle, long duration, long interval) {
    }
}
