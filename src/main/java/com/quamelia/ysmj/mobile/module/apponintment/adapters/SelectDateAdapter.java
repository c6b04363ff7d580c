/*
 * Feeds a wheel picker with the next seven days, starting today, each as a Day whose text the
 * wheel shows.
 */
package com.quamelia.ysmj.mobile.module.apponintment.adapters;

import android.content.Context;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.apponintment.entitys.Day;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelectDateAdapter extends AbstractWheelTextAdapter {
    private List<Day> days = null;

    public SelectDateAdapter(Context context) {
        super(context, R.layout.adapter_wheel_item_layout, NO_RESOURCE);
        setItemTextResource(R.id.tv_item_name);

        // Built once from the current time. Entry 1 is today, and each later entry moves the
        // calendar on one day, so the seven entries run from today to today plus six. Calendar.add
        // rolls over month and year ends. The second Day argument is the 1-based position.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        days = new ArrayList<Day>();
        for (int i = 1 ; i <= 7; i++) {
            if (i != 1) {
                // 第一天就是今天, 后, 往后推
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            days.add(new Day(calendar.getTime(), i));
        }
    }

    @Override
    public int getItemsCount() {
        return days != null ? days.size() : 0;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return days != null ? days.get(index).getShowText() : "";
    }

    /**
     * 获取当前item
     *
     * @param index 当前index
     */
    public Day getItem(int index) {
        return days != null ? days.get(index) : null;
    }

}
