package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small replacement for the SimpleRatingBar library (not served by a registry): five stars drawn
 * as squares side by side, filled in gold up to the rating (halves and other fractions too), grey
 * beyond it.
 */
public class SimpleRatingBar extends View {
    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rating;

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(STARS, rating));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getHeight(), getWidth() / (float) STARS);
        for (int i = 0; i < STARS; i++) {
            float left = i * size, gap = size * 0.1f;
            paint.setColor(Color.LTGRAY);
            canvas.drawRect(left + gap, gap, left + size - gap, size - gap, paint);
            float filled = Math.max(0, Math.min(1, rating - i));
            paint.setColor(0xFFFFC107);
            canvas.drawRect(left + gap, gap, left + gap + (size - 2 * gap) * filled, size - gap, paint);
        }
    }
}
