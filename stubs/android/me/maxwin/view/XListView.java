/*
 * Stand-in for me.maxwin's XListView (served by no registry): a ListView whose header refreshes
 * on a pull down at the top and whose footer (查看更多, tap or pull up at the bottom) loads more,
 * each calling its IXListViewListener once until stopRefresh()/stopLoadMore().
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private final TextView footer;
    private final Pull pull = new Pull();
    private IXListViewListener listener;
    private boolean refreshEnabled = true;
    private boolean loadEnabled = true;
    private boolean refreshing;
    private boolean loading;
    private String refreshTime = "";

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header and footer are plain text bars in this stub, unlike the library's, whose
        // header stretches with the pull and shows an arrow and a spinner.
        header = bar(context, "下拉刷新");
        footer = bar(context, "查看更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
    }

    private static TextView bar(Context context, String text) {
        TextView v = new TextView(context);
        v.setText(text);
        v.setGravity(Gravity.CENTER);
        v.setTextColor(0xFF888888);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        return v;
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
        header.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        header.setText(refreshTime.isEmpty() ? "下拉刷新" : "下拉刷新  最后更新：" + refreshTime);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
        header.setText("下拉刷新  最后更新：" + refreshTime);
    }

    private void refresh() {
        if (refreshEnabled && !refreshing && listener != null) {
            refreshing = true;
            header.setText("正在刷新...");
            listener.onRefresh();
        }
    }

    private void loadMore() {
        if (loadEnabled && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (pull.onTouch(this, ev)) {
            case REFRESH:
                refresh();
                break;
            case LOAD_MORE:
                loadMore();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
