/*
 * Stand-in for AndBase's AbSlidingPlayView (com.lanrivo.ab.view, served by no registry): a picture
 * carousel on framework views. It shows one of its pages at a time, turns to the next one every
 * sleep time while playing (starting over after the last page: play type 1, the only one the
 * callers set), turns on a fling, and tells its AbOnItemClickListener which page was tapped.
 */
package com.lanrivo.ab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class AbSlidingPlayView extends FrameLayout {

    private int sleepTime = 3000;
    private int current;
    private AbOnItemClickListener listener;
    private final GestureDetector flings;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1) {
                show((current + 1) % getChildCount());
            }
            postDelayed(this, sleepTime);
        }
    };

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flings = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (getChildCount() > 0 && Math.abs(vx) > Math.abs(vy)) {
                    show((current + (vx < 0 ? 1 : -1) + getChildCount()) % getChildCount());
                    return true;
                }
                return false;
            }
        });
    }

    /** The callers set type 1 only: after the last page the first comes again. */
    public void setPlayType(int type) {
    }

    public void setSleepTime(int millis) {
        sleepTime = millis;
    }

    public void addViews(ArrayList<View> views) {
        for (View v : views) {
            final int position = getChildCount();
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View page) {
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }
            });
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(0);
    }

    public void setOnItemClickListener(AbOnItemClickListener l) {
        listener = l;
    }

    public void startPlay() {
        stopPlay();
        postDelayed(turn, sleepTime);
    }

    public void stopPlay() {
        removeCallbacks(turn);
    }

    private void show(int page) {
        current = page;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == page ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return flings.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }
}
