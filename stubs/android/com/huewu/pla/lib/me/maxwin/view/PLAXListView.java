/*
 * Stand-in for the waterfall list (com.huewu.pla's PLAXListView, served by no registry): a grid of
 * two columns that refreshes on a pull down at the top and loads more on a pull up at the bottom,
 * each calling its IXListViewListener once until stopRefresh()/stopLoadMore().
 */
package com.huewu.pla.lib.me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import me.maxwin.view.Pull;

public class PLAXListView extends GridView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final Pull pull = new Pull();
    private IXListViewListener listener;
    private boolean refreshEnabled = true;
    private boolean loadEnabled = true;
    private boolean refreshing;
    private boolean loading;

    public PLAXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(2);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loading = false;
    }

    public void setRefreshTime(String time) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (pull.onTouch(this, ev)) {
            case REFRESH:
                if (refreshEnabled && !refreshing && listener != null) {
                    refreshing = true;
                    listener.onRefresh();
                }
                break;
            case LOAD_MORE:
                if (loadEnabled && !loading && listener != null) {
                    loading = true;
                    listener.onLoadMore();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
