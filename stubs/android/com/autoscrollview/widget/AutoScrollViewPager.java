/*
 * Stand-in for the auto-scroll-viewpager sample's AutoScrollViewPager (com.autoscrollview, served by
 * no registry; the support library's ViewPager is not served either): a banner carousel on the
 * framework's AdapterViewAnimator that shows its ImagePagerAdapter's pages one at a time and, once
 * started, turns to the next page every interval (after the last page back to the first while
 * cycling). Its CirclePageIndicator follows the shown page.
 */
package com.autoscrollview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterViewAnimator;

import com.autoscrollview.widget.indicator.CirclePageIndicator;

public class AutoScrollViewPager extends AdapterViewAnimator {

    private long interval = 1500;
    private boolean cycle = true;
    private CirclePageIndicator indicator;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long millis) {
        interval = millis;
    }

    /** How a swipe past the first or last page behaves; pages here turn by themselves, not by swipes. */
    public void setSlideBorderMode(int mode) {
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    /** Whether a swipe past the border animates; pages here turn by themselves, not by swipes. */
    public void setBorderAnimation(boolean animate) {
    }

    public void startAutoScroll() {
        removeCallbacks(turn);
        postDelayed(turn, interval);
    }

    /** AdapterViewAnimator stays on the last page (its loopViews is off); cycling goes back to the first. */
    @Override
    public void showNext() {
        if (getDisplayedChild() < getCount() - 1) {
            super.showNext();
        } else if (cycle) {
            setDisplayedChild(0);
        }
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
        if (indicator != null) {
            indicator.invalidate();
        }
    }

    public void setIndicator(CirclePageIndicator indicator) {
        this.indicator = indicator;
    }
}
