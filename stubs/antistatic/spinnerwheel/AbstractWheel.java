/*
 * Stand-in for the spinnerwheel library's AbstractWheel (antistatic.spinnerwheel): a wheel picker
 * over an adapter. It shows the visible items around the current one, which is selected; tapping
 * an item or dragging the wheel by whole rows changes the current item, and every change tells
 * the changing listeners; a drag is also reported to the scrolling listeners.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

public abstract class AbstractWheel extends LinearLayout {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private AbstractWheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private float downY;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showItems();
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showItems();
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = viewAdapter;
        adapter.registerDataSetObserver(observer);
        showItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Here out-of-range indexes are clamped to the first or last item. The library's non-cyclic
     * wheel instead ignores them and keeps the current item.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int item = Math.max(0, Math.min(index, count - 1));
        int old = currentItem;
        currentItem = item;
        showItems();
        if (old != item) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, item);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0
                && Math.abs(event.getY() - downY) > getChildAt(0).getHeight() / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In this stub the wheel moves only on release, by whole rows rounded from the drag
        // distance, with no fling or animated scroll as in the library.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && getChildCount() > 0) {
            int rowHeight = Math.max(getChildAt(0).getHeight(), 1);
            int rows = Math.round((downY - event.getY()) / rowHeight);
            if (rows != 0) {
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                setCurrentItem(currentItem + rows);
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
            }
        }
        return true;
    }

    /** Shows the items from visibleItems / 2 before the current one; each selects itself when tapped. */
    private void showItems() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        int first = Math.max(0, Math.min(currentItem - visibleItems / 2, count - visibleItems));
        for (int i = first; i < Math.min(count, first + visibleItems); i++) {
            final int index = i;
            View item = adapter.getItem(i, this);
            item.setSelected(i == currentItem);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            addView(item);
        }
    }
}
