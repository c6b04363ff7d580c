/*
 * Feeds a wheel picker with store names from a list that callers can extend one store at a time.
 */
package com.quamelia.ysmj.mobile.module.apponintment.adapters;

import android.content.Context;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.store.entitys.Store;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends AbstractWheelTextAdapter {
    List<Store> stores = null;
    /**
     * Held only for callers through isLoaded and setLoaded; nothing in this adapter reads it.
     */
    private boolean isLoaded = false;

    public ShopAdapter(Context context, List<Store> stores) {
        super(context, R.layout.adapter_wheel_item_layout, NO_RESOURCE);
        setItemTextResource(R.id.tv_item_name);

        // Stores the caller's list itself; a null list shows no items until add creates one.
        this.stores = stores;
    }

    @Override
    public int getItemsCount() {
        return stores != null ? stores.size() : 0;
    }

    @Override
    public CharSequence getItemText(int index) {
        return stores != null ? stores.get(index).getShop_name() : "";
    }

    /**
     * 获取当前item
     *
     * @param index 当前index
     */
    public Store getItem(int index) {
        return stores != null ? stores.get(index) : null;
    }

    public void add(Store store) {
        if (stores == null) {
            stores = new ArrayList<Store>();
        }
        stores.add(store);
        // Tells the wheel its data changed so the new store appears.
        this.notifyDataChangedEvent();
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

}
