/*
 * Stand-in for the PLA library's PLA_AdapterView (com.huewu.pla.lib.internal): what the project
 * uses of its list views, the adapter they show and their item click callback.
 */
package com.huewu.pla.lib.internal;

import android.view.View;
import android.widget.Adapter;

/**
 * An interface here; the library's PLA_AdapterView is an abstract ViewGroup class.
 */
public interface PLA_AdapterView<T extends Adapter> {

    T getAdapter();

    interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }
}
