package com.github.anastr.speedviewlib.components.Indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the speedometer view library's ImageIndicator: a drawable needle, drawn pointing
 * up from the centre and then turned.
 */
public class ImageIndicator {
    private final Drawable needle;

    public ImageIndicator(Context context, int drawableId) {
        needle = context.getDrawable(drawableId);
    }

    /** Draws the needle from (centerX, centerY) outwards, at degree (0 is east, clockwise). */
    public void draw(Canvas canvas, float centerX, float centerY, float radius, float degree) {
        int halfWidth = Math.max(1, (int) (radius * 0.05f));
        needle.setBounds((int) centerX - halfWidth, (int) (centerY - radius * 0.9f), (int) centerX + halfWidth, (int) centerY);
        canvas.save();
        canvas.rotate(degree + 90f, centerX, centerY);
        needle.draw(canvas);
        canvas.restore();
    }
}
