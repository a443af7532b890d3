/*
 * Part of the stand-in for the pull-to-refresh lists (me.maxwin XListView and its grid twin, served
 * by no registry): tells a pull down at the top from a pull up at the bottom.
 */
package me.maxwin.view;

import android.view.MotionEvent;
import android.widget.AbsListView;

public final class Pull {

    /** What a finished touch asks of a list. */
    public enum Ask { NONE, REFRESH, LOAD_MORE }

    private float downY = -1;

    public Ask onTouch(AbsListView list, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return Ask.NONE;
            case MotionEvent.ACTION_UP:
                if (downY < 0) {
                    return Ask.NONE;
                }
                float dy = ev.getY() - downY;
                downY = -1;
                float min = 60 * list.getResources().getDisplayMetrics().density;
                if (dy > min && list.getFirstVisiblePosition() == 0) {
                    return Ask.REFRESH;
                }
                if (-dy > min && list.getLastVisiblePosition() >= list.getCount() - 1) {
                    return Ask.LOAD_MORE;
                }
                return Ask.NONE;
            default:
                return Ask.NONE;
        }
    }
}
