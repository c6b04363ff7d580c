/*
 * Feeds a wheel picker with bookable time slots from Constants.ONE_DAY_TIMES for one day. The
 * constructor compares the day string with today's date in yyyy-MM-dd form. Any other day gets
 * every slot, while today gets only the slots far enough past the current time.
 */
package com.quamelia.ysmj.mobile.module.apponintment.adapters;

import android.content.Context;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.Constants;
import com.quamelia.ysmj.mobile.module.apponintment.entitys.Time;
import com.github.snowdream.android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import so.laji.android.utils.DateUtils;

public class SelectTimeAdapter extends AbstractWheelTextAdapter {
    private List<Time> times = null;

    public SelectTimeAdapter(Context context, String day) {
        super(context, R.layout.adapter_wheel_item_layout, NO_RESOURCE);
        setItemTextResource(R.id.tv_item_name);

        times = new ArrayList<Time>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // A day string in any other format never matches, so it is treated as another day and gets
        // every slot.
        if (DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd").equals(day)) {
            // 查询"今天"可预约的时间
            Log.d("今天, 需要过滤掉时间 > ", day);
            for (String time : Constants.ONE_DAY_TIMES) {
                // The current time is read as an int whose hundreds hold the hour and the rest the
                // minute, so 1445 gives hour 14 and minute 45. Slot strings must split on ":" into
                // two numbers or parseInt throws.
                int nowIntTime = DateUtils.getIntTime(calendar.getTime());
                int nowHour = nowIntTime / 100;
                int nowMin = nowIntTime % 100;

                int timeHour = Integer.parseInt(time.split(":")[0]);
                int timeMin = Integer.parseInt(time.split(":")[1]);
                // Only the slot hour is compared; its minutes are logged but not used. Past minute
                // 30 a slot must be at least two hours later, otherwise any later hour counts. At
                // 14:45, 15:00 is dropped and 16:00 kept; at 14:20 or 14:30, 15:00 is kept.
                if (timeHour > nowHour) {
                    if (nowMin > 30) {
                        Log.d("(半点以后的情况)  nowHour = ", nowHour, "    nowMin= ", nowMin);
                        Log.d("(半点以后的情况)  timeHour = ", timeHour, "    timeMin= ", timeMin);
                        // 1. 不能订当前一个小时内的(包括本小时).
                        if (timeHour > nowHour + 1) {
                            times.add(new Time(time, time));
                        }
                    } else {
                        Log.d("(半点以前的情况)  nowHour = ", nowHour, "    nowMin= ", nowMin);
                        Log.d("(半点以前的情况)  timeHour = ", timeHour, "    timeMin= ", timeMin);
                        // 1. 可以预约下一个小时起的时间段
                        if (timeHour >= nowHour) {
                            times.add(new Time(time, time));
                        }
                    }
                }
            }
        } else {
            // 查询"非今天"可预约的时间
            Log.d("其它日期, 全时间段 > ", day);
            for (String time : Constants.ONE_DAY_TIMES) {
                times.add(new Time(time, time));
            }
        }
    }

    @Override
    public int getItemsCount() {
        return times != null ? times.size() : 0;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Late in the day the list can be empty, and then these guards return empty text and a
        // null item instead of indexing.
        return times != null && !times.isEmpty() ? times.get(index).getShowText() : "";
    }

    /**
     * 获取当前item
     *
     * @param index 当前index
     */
    public Time getItem(int index) {
        return times != null && !times.isEmpty() ? times.get(index) : null;
    }

}
