/*
 * Requests one page of works, filtered by shop, manicurist, user, sort rule, type and tags, plus
 * the current coordinates. Each filter starts at a default that is sent as-is unless its setter is
 * called before execution. No loading dialog is shown. The parsed response is returned for any
 * r_code, except that "5" followed by a successful logout yields null with a TokenTimeOutException
 * stored.
 */
package com.quamelia.ysmj.mobile.module.opus.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.opus.response.GetWorkListResponse;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

public class GetWorkListTask extends
        BaseHandlerAsyncTask<Void, Void, GetWorkListResponse>
{
    @Inject
    private Context context;

    /**
     * Pages start at 1; callers set the next number to load further pages.
     */
    private int page_no = 1;
    /**
     * The -1 defaults for the ids, and "-1" for work_type, are sent literally when no setter is
     * called.
     */
    private long shop_id = -1;
    private long manicurist_id = -1;
    private long user_id = -1;
    private String sort_rules = "1";
    private String work_type = "-1";
    /**
     * Stays null unless set, and a null value is still put into the argument map.
     */
    private List<String> work_tags;

    @Override
    protected String taskName()
    {
        return "获取作品列表";
    }

    @Override
    protected Context getContext()
    {
        return context;
    }

    @Override
    protected GetWorkListResponse doInBackground(Void... params)
    {
        try
        {
            Map<String, Object> args = new HashMap<String, Object>();

            args.put("page_no", page_no);
            args.put("shop_id", shop_id);
            args.put("manicurist_id", manicurist_id);
            args.put("user_id", user_id);
            args.put("sort_rules", sort_rules);
            args.put("work_type", work_type);
            args.put("work_tags", work_tags);
            // Longitude and latitude come from the App singleton at execution time.
            args.put("lng", App.getInstance().getLongitude());
            args.put("lat", App.getInstance().getLatitude());

            String res = HttpUtils_2.getInstances(context).post(context,
                    YsmjApi.getWorkList.getUrl(), args);

            if (res != null)
            {
                GetWorkListResponse response = JSON.parseObject(res,
                        GetWorkListResponse.class);
                
                // Only "5" is handled here, and only when logout succeeds do the exception and
                // null result apply; if logout returns false the response is returned unchanged.
                if (response != null && "5".equals(response.getR_code()))
                {
                    if(UserTools.logout(context)) {
                        exception = new TokenTimeOutException(response.getR_msg());
                        response = null;
                    }
                }
                
                // Any other r_code, "1" included, reaches the caller, who must inspect it.
                return response;
            }
        }
        catch (Exception e)
        {
            exception = e;
            Log.e(e);
        }
        // Reached when the body is null or an exception was caught.
        return null;
    }

    public void setPage_no(int page_no)
    {
        this.page_no = page_no;
    }

    public void setShop_id(long shop_id)
    {
        this.shop_id = shop_id;
    }

    public void setManicurist_id(long manicurist_id)
    {
        this.manicurist_id = manicurist_id;
    }

    public void setUser_id(long user_id)
    {
        this.user_id = user_id;
    }

    public void setSort_rules(String sort_rules)
    {
        this.sort_rules = sort_rules;
    }

    public void setWork_type(String work_type)
    {
        this.work_type = work_type;
    }

    public void setWork_tags(List<String> work_tags)
    {
        this.work_tags = work_tags;
    }

}
