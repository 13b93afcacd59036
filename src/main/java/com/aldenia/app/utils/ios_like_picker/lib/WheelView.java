/*
 * Turns touches into a pixel scroll offset and draws the items around the centre band from it.
 * Drags change totalScrollY on the main thread. Motion after release runs as scheduled tasks on a
 * background thread and returns through the main-looper handler, so view calls stay on the UI
 * thread. getCurrentItem and onDraw both find the centred item from initPosition plus totalScrollY
 * rounded to whole rows. setCurrentItem cancels any running motion and clears the offset, so it
 * can be called at any time.
 */
package com.aldenia.app.utils.ios_like_picker.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.aldenia.app.utils.ios_like_picker.adapter.WheelAdapter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Vertical wheel of the adapter's items; the item on the centre band is the current one.
 * totalScrollY is the scroll in pixels from initPosition: one itemHeight moves one item down the
 * list. A drag moves it directly, a fling runs InertiaTimerTask, and on release the wheel snaps to
 * the nearest item through SmoothScrollTimerTask. The timer tasks post to handler: 1000 redraws,
 * 2000 starts the snap, 3000 ends the motion. Without isLoop the wheel stops at the first and
 * last item, with it the items repeat.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;
    /**
     * Static, so every wheel in the process shares one worker thread, and motion tasks of
     * different wheels run one after another.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor();

    /**
     * Bound to the main looper because the timer tasks run on the executor thread. Every message
     * redraws; 2000 first starts the snap from the offset the fling left.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2000) {
                smoothScroll();
            }
            invalidate();
        }
    };

    boolean isLoop;
    float itemHeight;
    int initPosition;
    /**
     * An int, so fractional finger moves are truncated; positive values move towards later items.
     */
    int totalScrollY;

    private final GestureDetector gestureDetector;
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLine = new Paint();
    /**
     * This wheel's running fling or snap. Each new motion cancels it first, so two tasks never
     * move the same wheel.
     */
    private ScheduledFuture<?> future;
    private WheelAdapter adapter;
    private float previousY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paintOuter.setTextSize(textSize);
        paintOuter.setColor(Color.GRAY);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setTextSize(textSize);
        paintCenter.setColor(Color.BLACK);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintLine.setColor(Color.LTGRAY);
        // At a scaled density of 3, the 18sp text is 54 px and a row is 118.8 px.
        itemHeight = textSize * 2.2f;
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public void setCurrentItem(int index) {
        cancelFuture();
        initPosition = index;
        // Clearing the offset makes index the centred item.
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        // With itemHeight 100, initPosition 2 and totalScrollY 250, round(2.5) gives 5. Without
        // looping and with four items, this is clamped to 3. With no items the clamp yields 0,
        // while looping yields -1.
        int position = initPosition + Math.round(totalScrollY / itemHeight);
        return isLoop ? indexAt(position) : Math.max(0, Math.min(getItemsCount() - 1, position));
    }

    /** Position in the adapter, wrapped when looping; -1 outside the list otherwise. */
    private int indexAt(int position) {
        int count = getItemsCount();
        if (count == 0) {
            return -1;
        }
        if (isLoop) {
            // Adding count before the second modulo maps negatives: position -1 with count 5 gives
            // 4, the last item.
            return (position % count + count) % count;
        }
        return position >= 0 && position < count ? position : -1;
    }

    int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /** Starts a fling at the given vertical speed. */
    void scrollBy(float velocityY) {
        cancelFuture();
        future = EXECUTOR.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    /** Snaps totalScrollY to the nearest whole item. */
    void smoothScroll() {
        cancelFuture();
        // This is the positive remainder within one row, even for negative scroll: rows of 100 and
        // totalScrollY -130 give mod 70.
        int mod = (int) (((totalScrollY % itemHeight) + itemHeight) % itemHeight);
        // Past half a row it rounds forward, otherwise back. A mod of 70 adds 30, so -130 lands on
        // -100; 230 has mod 30 and lands on 200.
        int offset = mod > itemHeight / 2 ? (int) (itemHeight - mod) : -mod;
        future = EXECUTOR.scheduleWithFixedDelay(new SmoothScrollTimerTask(this, offset), 0, 10, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores the parent's spec and is always seven rows.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (itemHeight * VISIBLE_ITEMS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintLine);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintLine);
        // The band lines are drawn even with no items; only the text is skipped.
        if (getItemsCount() == 0) {
            return;
        }
        int steps = Math.round(totalScrollY / itemHeight);
        // shift stays within half a row: totalScrollY 130 with rows of 100 gives steps 1 and shift
        // 30.
        float shift = totalScrollY - steps * itemHeight;
        // Runs from -4 to 4, one row past each visible edge, so a row sliding in is already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = indexAt(initPosition + steps + i);
            if (index < 0) {
                continue;
            }
            float y = centerY + i * itemHeight - shift;
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? paintCenter : paintOuter;
            // Subtracting half of descent plus ascent, where ascent is negative, puts the text's
            // vertical middle on y.
            canvas.drawText(String.valueOf(adapter.getItem(index)), centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                previousY = event.getRawY();
                // Stops a scrolling parent from taking over a drag that started on the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                totalScrollY += (int) (previousY - event.getRawY());
                previousY = event.getRawY();
                if (!isLoop) {
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    // Without looping, the offset is clamped so that the first or last item is the
                    // furthest one that can reach the centre.
                    totalScrollY = (int) Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When the gesture detector reported the release as handled, no snap starts here.
                if (!flung) {
                    smoothScroll();
                }
                break;
        }
        return true;
    }
}
