/*
 * Shows a short toast when the user drags a finger more than 300 pixels to the right inside this
 * layout. The X position of the press is stored in oldPoint, and each later move is measured
 * against it.
 */
package com.bm.starin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class FinishRelayout extends RelativeLayout {
    private Context context;
    private float oldPoint;

    public FinishRelayout(Context context) {
        super(context);
        this.context = context;
    }

    public FinishRelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FinishRelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Returns the parent's answer for DOWN and true for every other action. If the parent declines
     * DOWN, Android delivers no further MOVE events from that gesture here, so the drag check
     * never runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isDone = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldPoint = event.getX();
                isDone = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:

                float newPoint = event.getX() ;
                float distance = newPoint - oldPoint ;
                // Only rightward drags give a positive distance. For example, a press at x=100 and
                // a move to x=450 gives 350, which is over the limit. The toast repeats on each
                // MOVE past the limit, not once per gesture.
                if(distance>300){
                    Toast.makeText(context,"即将销毁",Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return isDone;
    }

}
