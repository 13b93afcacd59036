/*
 * Adds swipe-left action buttons to a RecyclerView. While a row is swiped, onChildDraw asks the
 * subclass for that position's buttons once and caches them. It slows the row's movement so that
 * only BUTTON_WIDTH pixels per button are uncovered, and paints the buttons into the gap. When a
 * swipe completes, onSwiped makes that position's cached buttons the tappable set, and a touch
 * listener on the RecyclerView routes single taps inside the open row to them. Rows that stop
 * being the open one are queued and rebound through notifyItemChanged; the constructor attaches
 * the helper itself, so a subclass only supplies instantiateUnderlayButton.
 */
package com.aldenia.app.appointments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public abstract class SwipeHelperNew extends ItemTouchHelper.SimpleCallback{
    /**
     * Width in pixels each button gets once a row is swiped fully; see the scaling in onChildDraw.
     */
    public static final int BUTTON_WIDTH = 200;
    private RecyclerView recyclerView;
    /**
     * The buttons that receive taps: the list cached for the row whose swipe last completed.
     */
    private List<UnderlayButton> buttons;
    private GestureDetector gestureDetector;
    /**
     * Adapter position of the one row left open, or a negative value when none is.
     */
    private int swipedPos = -1;
    /**
     * A row must be dragged past half its width before ItemTouchHelper treats it as swiped.
     */
    private float swipeThreshold = 0.5f;
    /**
     * Static so the static UnderlayButton class can load drawables; each newly constructed helper
     * overwrites it.
     */
    private static Context ctx;
    /**
     * Buttons built during drawing, keyed by adapter position, so instantiateUnderlayButton runs
     * once per position between completed swipes; onSwiped empties it.
     */
    private Map<Integer, List<UnderlayButton>> buttonsBuffer;
    /**
     * Positions of rows that must be rebound after losing their open state; drained by
     * recoverSwipedItem.
     */
    private Queue<Integer> recoverQueue;
    /**
     * Inset in pixels taken off the top and bottom of each button rectangle.
     */
    private static int size=20;


    private GestureDetector.SimpleOnGestureListener gestureListener= new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // Tap coordinates are relative to the RecyclerView, the same space the buttons were
            // drawn in; the first button whose last drawn rectangle contains them handles the tap.
            for(UnderlayButton button :buttons){
                if(button.onClick(e.getX(),e.getY()))
                    break;
            }


            return true;
        }
    };

    private View.OnTouchListener onTouchListener=new View.OnTouchListener(){
        @Override
        public boolean onTouch(View view, MotionEvent e) {
               // With no open row, touches go straight on to normal RecyclerView handling.
               if(swipedPos<0) return  false;
            Point point=new Point((int)e.getRawX(),(int)e.getRawY());
            RecyclerView.ViewHolder swipedViewHolder=recyclerView.findViewHolderForAdapterPosition(swipedPos);
            // The open row may have scrolled away and have no holder; the touch is then ignored.
            if(swipedViewHolder==null) return false;
            View swipedItem=swipedViewHolder.itemView;
            Rect rect=new Rect();
            swipedItem.getGlobalVisibleRect(rect);
            if(e.getAction()==MotionEvent.ACTION_DOWN ||
                    e.getAction()==MotionEvent.ACTION_UP ||
                    e.getAction()==MotionEvent.ACTION_MOVE){

                // Only the vertical band of the open row is checked: a touch inside it can become
                // a button tap, while a touch above or below it closes the row.
                if(rect.top<point.y&& rect.bottom>point.y)
                    gestureDetector.onTouchEvent(e);
                else{
                    // The row is queued, forgotten as open, then rebound; the order matters
                    // because recoverSwipedItem only rebinds what is already queued.
                    recoverQueue.add(swipedPos);
                    swipedPos=-1;
                    recoverSwipedItem();

                }

            }
            // Returning false leaves the event to the RecyclerView and ItemTouchHelper, so
            // scrolling and new swipes keep working.
            return false;
        }
    };

    public SwipeHelperNew(Context context, RecyclerView recyclerView){
        // No drag directions and left swipes only.
        super(0,ItemTouchHelper.LEFT);
        this.recyclerView=recyclerView;
        this.ctx=context;
        this.buttons= new ArrayList<>();
        this.gestureDetector= new GestureDetector(context,gestureListener);
        this.recyclerView.setOnTouchListener(onTouchListener);
        buttonsBuffer=new HashMap<>();
        // Queue that ignores positions already waiting to be recovered
        recoverQueue=new LinkedList<Integer>(){
            @Override
            public boolean add(Integer o) {
                if(contains(o))
                    return false;
                else return super.add(o);
            }

        };

        attachSwipe();


    }



    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Drag-to-reorder is not supported, so every move is refused.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int pos=viewHolder.getAdapterPosition();
        // The previously open row, if different, is queued to close; a -1 entry is accepted too
        // but skipped when the queue is drained.
        if(swipedPos!=pos)
            recoverQueue.add((swipedPos));

        swipedPos=pos;

        // The buttons drawn for this position during the swipe become the tappable set; with none
        // cached, the current list is emptied so that no earlier buttons answer taps.
        if(buttonsBuffer.containsKey(swipedPos)) {
            buttons = buttonsBuffer.get(swipedPos);
        }
        else{
            buttons.clear();

        }
        // Emptying the cache makes the next swipe of any row rebuild its buttons from the current
        // holder.
        buttonsBuffer.clear();
        // Only the queued earlier row is rebound; the row just swiped stays open.
        recoverSwipedItem();
    }


    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return swipeThreshold;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // A tenth of the default escape velocity lets a gentler fling complete the swipe.
        return 0.1f*defaultValue;
    }

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        // Five times the default raises the cap applied to fling velocity when ItemTouchHelper
        // decides whether the swipe completes.
        return 5.0f*defaultValue;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int pos=viewHolder.getAdapterPosition();
        float translationX=dX;
        View item=viewHolder.itemView;

        // A holder without an adapter position is neither translated nor drawn, and swipedPos
        // takes that negative value, which the touch listener treats as no open row.
        if(pos<0){
            swipedPos=pos;
            return;
        }

        // Buttons are drawn only for left movement (negative dX); other redraws pass dX through
        // unchanged.
        if(actionState==ItemTouchHelper.ACTION_STATE_SWIPE){
            if(dX<0) {
                List<UnderlayButton> buffer=new ArrayList<>();
                if(!buttonsBuffer.containsKey(pos)){

                    instantiateUnderlayButton(viewHolder,buffer);
                    buttonsBuffer.put(pos,buffer);
                }
                else{
                    buffer=buttonsBuffer.get(pos);
                }
                // Scales the finger offset so a full swipe uncovers one BUTTON_WIDTH per button:
                // with a 1000 px row and two buttons, dX -1000 becomes -1000*2*200/1000 = -400,
                // and dX -500 becomes -200.
                translationX=dX*buffer.size()*BUTTON_WIDTH/item.getWidth();

                // Drawn onto the RecyclerView canvas before the children, so the moved row covers
                // the buttons except in the uncovered gap.
                drawButtons(c,item,buffer,pos,translationX);
            }
        }


        // The scaled offset, not the raw dX, goes to the default implementation that moves the
        // row.
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Empties the queue, asking the adapter to rebind each queued position that is not negative.
     */
    private synchronized void recoverSwipedItem(){
        while(!recoverQueue.isEmpty()){
            int pos=recoverQueue.poll();
            if(pos>-1)
                recyclerView.getAdapter().notifyItemChanged(pos);
        }
    }

    /**
     * Lays buttons out from the row's right edge leftward, so the first in the list is the
     * rightmost, each with an equal share: dX -400 and two buttons give rectangles
     * right-200..right and right-400..right-200.
     */
    private void drawButtons(Canvas c, View itemView, List<UnderlayButton> buffer, int pos, float dX) {
        float left=itemView.getRight();
        float dButtonWidth=(-1)*dX/buffer.size();

        for(UnderlayButton button: buffer){
            float right=left-dButtonWidth;
            button.onDraw(c,new RectF(right, itemView.getTop()+size,left, itemView.getBottom()-size),pos);
            left=right;
        }
    }



    public void attachSwipe(){
        ItemTouchHelper itemTouchHelper=new ItemTouchHelper(this);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }





    /**
     * One coloured action rectangle with a label and an optional icon; it becomes clickable only
     * once drawn, because onDraw records its click region and position.
     */
    public static class UnderlayButton {
        private int pos;
        private RectF clickRegion;
        private String text;
        private int imageResId,color,textColor;
        private UnderlayButtonClickListener clickListener;
        private float PADDING = 0;
        private String screenSize = "";
        private int textSize = 0, textFromTop = 0;

        /**
         * screenSize chooses the label size in onDraw; an imageResId of 0 or less means no icon.
         */
        public UnderlayButton( String screenSize, String text, int imageResId, int color, int textColor, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.imageResId = imageResId;
            this.color = color;
            this.textColor = textColor;
            this.clickListener = clickListener;
            this.screenSize = screenSize;

        }

        public boolean onClick(float x, float y) {
            // A button that was never drawn has no region and ignores taps.
            if (clickRegion != null && clickRegion.contains(x, y)) {
                clickListener.onClick(pos);
                return true;
            }

            return false;
        }

        public void onDraw(Canvas c, RectF rect, int pos) {
            Paint p = new Paint();

            // Draw background
            p.setColor(color);
            c.drawRect(rect, p);
            // "low", in any case, gets 20 px text; every other value, unknown ones included, gets
            // 30 px.
            if (screenSize.equalsIgnoreCase("low")){
                textSize = 20;
                textFromTop = 130;
            } else if (screenSize.equalsIgnoreCase("medium")){
                textSize = 30;
                textFromTop = 170;

            }
            else if (screenSize.equalsIgnoreCase("high")){
                textSize = 30;
                textFromTop = 170;
            }
            else if (screenSize.equalsIgnoreCase("xhigh")){
                textSize = 30;
                textFromTop = 170;
            }
            else if (screenSize.equalsIgnoreCase("xxhigh")){
                textSize = 30;
                textFromTop = 170;
            }
            else if (screenSize.equalsIgnoreCase("xxxhigh")){
                textSize = 30;
                textFromTop = 170;
            } else {
                textSize = 30;
                textFromTop = 170;
            }

            // Draw Text
            p.setColor(textColor);

            p.setTextSize(textSize);

            Rect r = new Rect();
            float cHeight = rect.height();
            float cWidth = rect.width();
            p.setTextAlign(Paint.Align.LEFT);
            // r receives the label's bounds measured from its baseline, used below to centre it.
            p.getTextBounds(text, 0, text.length(), r);
            int width = r.left;
            int height = r.bottom;
            clickRegion = rect;
            this.pos = pos;
            // The icon bitmap is rendered anew on every draw, using the static helper context.
            Bitmap bitmap = getDrawableBitmap();
            float imgHeight = (bitmap == null ? 0 : bitmap.getHeight());
            PointF tpos = getTextDisp(rect, r, imgHeight);
            PointF dpos = (bitmap == null) ? new PointF() : getBitmapDisp(rect, r.height(), bitmap);

            c.drawText(text, rect.left + tpos.x, rect.top + tpos.y + PADDING/2, p);
            if (bitmap != null)
                c.drawBitmap(bitmap, rect.left + dpos.x, rect.top + dpos.y, new Paint());



            clickRegion = rect;
            this.pos = pos;
        }


        /**
         * Gives the label's offset from the rectangle's corner: x centres its measured width, and
         * y puts its bottom so the icon-over-label stack is centred; for a 160 px tall rectangle,
         * a 20 px label and a 90 px icon the stack is 110 px, so the label's bottom sits at
         * (160+110)/2 = 135.
         */
        private PointF getTextDisp(RectF rect, Rect r, float height) {
            float textWidth = r.width();
            float textHeight = r.height() + height;

            PointF point = new PointF();

            point.x = (rect.width() - textWidth) / 2f - r.left;
            point.y = (rect.height() + textHeight) / 2f - r.bottom;

            return point;
        }

        /**
         * Puts the icon's top so the same stack is centred: with those numbers y = (160-110)/2 =
         * 25, so the icon spans 25..115 and the label 115..135.
         */
        private PointF getBitmapDisp(RectF rect, float height, Bitmap bitmap) {
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight() + height;

            PointF point = new PointF();

            point.x = (rect.width() - bitmapWidth) / 2f ;
            point.y = (rect.height() - bitmapHeight) / 2f ;

            return point;
        }


        /**
         * Scales the drawable to 90 px wide, keeping its aspect ratio: a 24x48 drawable becomes
         * 90x180; ARGB_4444 stores each pixel in 16 bits.
         */
        private Bitmap getDrawableBitmap() {
            if (imageResId > 0) {
                Drawable drawable = ctx.getResources().getDrawable(imageResId);
                int w = 90;
                int h = (int) (w * ((float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()));

                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                Canvas c = new Canvas(bitmap);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(c);
                return bitmap;
            }
            return null;
        }

    }

    /**
     * Receives the adapter position of the row whose button was tapped.
     */
    public interface UnderlayButtonClickListener{
        void onClick(int pos);
    }

    /**
     * Called while a row is drawn during a swipe, at most once per position until the next
     * completed swipe; buttons added first are drawn rightmost.
     */
    public  abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

}
