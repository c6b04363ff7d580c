/*
 * Stand-in for the PLA library's PLA_HeaderViewListAdapter (com.huewu.pla.lib.internal): the
 * adapter a PLA list hands its click listener, counting its header and footer rows; getItem gives
 * null for those rows.
 */
package com.huewu.pla.lib.internal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class PLA_HeaderViewListAdapter extends BaseAdapter {
    private final ListAdapter adapter;

    /** @param adapter what the list shows, its header and footer rows included */
    public PLA_HeaderViewListAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter == null || position < 0 || position >= adapter.getCount() ? null : adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }
}
