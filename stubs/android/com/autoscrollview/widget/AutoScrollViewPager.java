/*
 * Stand-in for the auto-scroll-viewpager sample's AutoScrollViewPager (com.autoscrollview, served by
 * no registry; the support library's ViewPager is not served either): a banner carousel on the
 * framework's AdapterViewFlipper that shows its ImagePagerAdapter's pages one at a time and, once
 * started, turns to the next page every interval (after the last page back to the first while
 * cycling). Its CirclePageIndicator follows the shown page.
 */
package com.autoscrollview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterViewFlipper;

import com.autoscrollview.adapter.ImagePagerAdapter;
import com.autoscrollview.widget.indicator.CirclePageIndicator;

public class AutoScrollViewPager extends AdapterViewFlipper {

    private boolean cycle = true;
    private CirclePageIndicator indicator;

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ImagePagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setInterval(long millis) {
        setFlipInterval((int) millis);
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
        startFlipping();
    }

    @Override
    public void showNext() {
        if (cycle || getDisplayedChild() < getCount() - 1) {
            super.showNext();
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
