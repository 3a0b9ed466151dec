package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.github.anastr.speedviewlib.components.Indicators.ImageIndicator;

/**
 * Stand-in for the speedometer view library's ImageSpeedometer: the dial is the view's
 * background, and the indicator is drawn turned from 135 degrees at speed 0 to 405 degrees at
 * the maximum speed of 240.
 */
public class ImageSpeedometer extends View {
    /**
     * The maximum is fixed here, and neither attributes nor setters can change it, unlike the
     * library's gauge.
     */
    private static final float MAX_SPEED = 240f;
    private static final float START_DEGREE = 135f;
    private static final float END_DEGREE = 405f;

    private float speed = 0f;
    private ImageIndicator indicator;

    public ImageSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getMaxSpeed() {
        return MAX_SPEED;
    }

    /** Moves the indicator to the speed, kept within 0..max, at once. */
    public void setSpeedAt(float speed) {
        this.speed = Math.max(0f, Math.min(MAX_SPEED, speed));
        invalidate();
    }

    public void setIndicator(ImageIndicator indicator) {
        this.indicator = indicator;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) {
            float degree = START_DEGREE + (END_DEGREE - START_DEGREE) * speed / MAX_SPEED;
            indicator.draw(canvas, getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, degree);
        }
    }
}
