/*
 * Fetches the detail of one work by work_id, sending the device's longitude and latitude read from
 * the App singleton. It returns the parsed reply without checking r_code, or null when the body is
 * null or an exception was stored.
 */
package com.quamelia.ysmj.mobile.module.opus.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.opus.response.GetWorkDetailResponse;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;
import so.laji.android.core.task.RefreshType;

public class GetWorkDetailTask extends
        BaseHandlerAsyncTask<Void, Void, GetWorkDetailResponse>
{
    @Inject
    private Context context;

    private long work_id;

    @Override
    protected String taskName()
    {
        return "获取作品明细";
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        // With HeaderRefresh no dialog is shown; every other refreshType gets a loading dialog.
        if (refreshType != RefreshType.HeaderRefresh)
        {
            dialog = LoadingDialog.getLoadingDialog(context, "正在获取作品明细...");
            dialog.show();
        }
    }

    @Override
    protected Context getContext()
    {
        return context;
    }

    @Override
    protected GetWorkDetailResponse doInBackground(Void... params)
    {
        try
        {
            Map<String, Object> args = new HashMap<String, Object>();

            args.put("work_id", work_id);
            // Coordinates are read when the task runs, not when it is configured.
            args.put("lng", App.getInstance().getLongitude());
            args.put("lat", App.getInstance().getLatitude());

            String res = HttpUtils_2.getInstances(context).post(context,
                    YsmjApi.getWorkDetail.getUrl(), args);
            
            if (res != null)
            {
                // Unlike the other tasks, r_code is not checked here; the caller gets whatever
                // reply was parsed.
                return JSON.parseObject(res, GetWorkDetailResponse.class);
            }
        }
        catch (Exception e)
        {
            exception = e;
            Log.e(e);
        }
        return null;
    }

    public void setWork_id(long work_id)
    {
        this.work_id = work_id;
    }

}
