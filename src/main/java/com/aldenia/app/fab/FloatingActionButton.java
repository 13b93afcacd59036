/*
 * Paints a round button itself: onDraw fills a circle in the accent colour, or in the dark primary
 * colour while pressed, and crosses it with a white plus; pressed-state changes reach
 * drawableStateChanged, which asks for a redraw.
 */
package com.aldenia.app.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.aldenia.app.R;

/**
 * Round add button: an accent-coloured circle with a white plus, darker while pressed.
 */
public class FloatingActionButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle fits the shorter side: a 120x100 view gives centre (60, 50) and radius 50, so
        // each plus arm runs 25 from the centre with a stroke of about 8.3.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), isPressed() ? R.color.colorPrimaryDark : R.color.colorAccent));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(r / 6f);
        canvas.drawLine(cx - r / 2f, cy, cx + r / 2f, cy, paint);
        canvas.drawLine(cx, cy - r / 2f, cx, cy + r / 2f, paint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
