/*
 * Stand-in for SpinKit's Wave (not served): a drawable of a row of five bars, the middle one the
 * tallest.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class Wave extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Wave() {
        paint.setColor(0xFF3F51B5);
    }

    /**
     * Draws five still bars with no animation, unlike SpinKit's Wave, which animates them.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float barWidth = bounds.width() / 9f;
        for (int i = 0; i < 5; i++) {
            float inset = bounds.height() * Math.abs(2 - i) / 6f;
            float left = bounds.left + barWidth * 2 * i;
            canvas.drawRect(left, bounds.top + inset, left + barWidth, bounds.bottom - inset, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
