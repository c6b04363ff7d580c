/*
 * Feeds a wheel picker with fixed head-count labels for one to five people.
 */
package com.quamelia.ysmj.mobile.module.apponintment.adapters;

import android.content.Context;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.quamelia.ysmj.R;

import java.util.Arrays;
import java.util.List;

public class UserCountAdapter extends AbstractWheelTextAdapter {
	
	/**
	 * Index 0 shows "1人", so the chosen count is the wheel index plus one, with five at most.
	 */
	List<String> userCounts = Arrays.asList(new String[] {"1人", "2人", "3人", "4人", "5人" });
	
    public UserCountAdapter(Context context) {
        super(context, R.layout.adapter_wheel_item_layout, NO_RESOURCE);
        setItemTextResource(R.id.tv_item_name);
    }

    @Override
    public int getItemsCount() {
        return userCounts != null ? userCounts.size() : 0;
    }

    @Override
    public CharSequence getItemText(int index) {
        return userCounts != null ? userCounts.get(index) : "";
    }

}
