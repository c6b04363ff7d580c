/*
 * Stand-in for the PLA library's PLA_AbsListView (com.huewu.pla.lib.internal): a scrolling list
 * with header rows, its scroll and item click callbacks in the PLA forms. It shows its items in
 * one column, on Android's ListView.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PLA_AbsListView extends ListView implements PLA_AdapterView<ListAdapter> {

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The list's rows, header and footer rows included. */
    @Override
    public ListAdapter getAdapter() {
        // Builds a new wrapper on each call, while the library's view returns the adapter it
        // holds.
        return new PLA_HeaderViewListAdapter(super.getAdapter());
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChanged(PLA_AbsListView.this, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listener.onScroll(PLA_AbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    public void setOnItemClickListener(final PLA_AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(PLA_AbsListView.this, view, position, id);
            }
        });
    }

    public interface OnScrollListener {
        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
