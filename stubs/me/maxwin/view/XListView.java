/*
 * Stand-in for XListView (me.maxwin.view), in its PLA form: a list with a header that refreshes
 * when pulled down past its height and released, and a footer that loads more when tapped or
 * pulled up past its height at the end of the list. Both call the IXListViewListener; the
 * stopRefresh and stopLoadMore calls end their loading states.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.quamelia.ysmj.R;

public class XListView extends PLA_AbsListView {
    /** Pull distance, in pixels, that triggers a refresh or a load. */
    private static final int PULL_DISTANCE = 60;

    private final View header;
    private final View headerContent;
    private final TextView headerHint;
    private final TextView headerTime;
    private final View footer;
    private final View footerContent;
    private final TextView footerHint;
    private final View footerProgress;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private boolean footerAdded;
    private float downY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        header = inflater.inflate(R.layout.xlistview_header, this, false);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        addHeaderView(header);
        footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerContent = footer.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes last, after the header views the caller added
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        headerContent.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        loading = false;
        footerContent.setVisibility(enable ? VISIBLE : GONE);
        footerProgress.setVisibility(GONE);
        footerHint.setText(R.string.xlistview_footer_hint_normal);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void stopRefresh() {
        // Only the hint is reset, since the header was never stretched; XListView scrolls its
        // stretched header back out of sight here.
        refreshing = false;
        headerHint.setText(R.string.xlistview_header_hint_normal);
    }

    public void stopLoadMore() {
        loading = false;
        footerProgress.setVisibility(GONE);
        footerHint.setText(R.string.xlistview_footer_hint_normal);
    }

    /** Every touch passes here, also one that begins on a header row's own view. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = ev.getY();
                }
                // Pulling only swaps hint texts: the header never grows with the finger, and the
                // ready point is a fixed 60-pixel travel, where XListView stretches its header and
                // waits for it to pass its own height.
                float pulled = ev.getY() - downY;
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0) {
                    headerHint.setText(pulled > PULL_DISTANCE ? R.string.xlistview_header_hint_ready
                            : R.string.xlistview_header_hint_normal);
                }
                if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1) {
                    footerHint.setText(-pulled > PULL_DISTANCE ? R.string.xlistview_footer_hint_ready
                            : R.string.xlistview_footer_hint_normal);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float distance = ev.getY() - downY;
                downY = -1;
                if (distance > PULL_DISTANCE && pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0) {
                    refreshing = true;
                    headerHint.setText(R.string.xlistview_header_hint_loading);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (-distance > PULL_DISTANCE && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startLoadMore() {
        if (pullLoadEnable && !loading) {
            loading = true;
            footerProgress.setVisibility(VISIBLE);
            footerHint.setText(R.string.xlistview_header_hint_loading);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
