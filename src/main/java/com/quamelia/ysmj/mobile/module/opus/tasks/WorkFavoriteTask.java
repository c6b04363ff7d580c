/*
 * Adds one work to the user's favorites by posting work_id, with a loading dialog shown while the
 * request runs. The parsed BaseResponse is returned for every r_code, so the caller decides
 * success from r_code itself. Only r_code "5" with a successful logout also stores a
 * TokenTimeOutException.
 */
package com.quamelia.ysmj.mobile.module.opus.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

public class WorkFavoriteTask extends
        BaseHandlerAsyncTask<Void, Void, BaseResponse>
{
    @Inject
    private Context context;

    private long work_id;

    @Override
    protected String taskName()
    {
        return "作品收藏";
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        dialog = LoadingDialog.getLoadingDialog(context, "正在添加收藏...");
        dialog.show();
    }

    @Override
    protected Context getContext()
    {
        return context;
    }

    @Override
    protected BaseResponse doInBackground(Void... params)
    {
        try
        {
            Map<String, Object> args = new HashMap<String, Object>();

            args.put("work_id", work_id);

            String res = HttpUtils_2.getInstances(context).post(
                    context, YsmjApi.workFavorite.getUrl(), args);

            if (res != null)
            {
                BaseResponse response = JSON.parseObject(res,
                        BaseResponse.class);

                // Non-"1" codes other than "5" get no extra handling here.
                if (response != null && !"1".equals(response.getR_code()))
                {
                    if("5".equals(response.getR_code())) {
                        if(UserTools.logout(context)) {
                            exception = new TokenTimeOutException(response.getR_msg());
                        }
                    }
                }
                
                // Returned even when the "5" branch set exception, unlike GetWorkListTask, which
                // returns null in that case.
                return response;
            }
        }
        catch (Exception e)
        {
            exception = e;
            Log.e(e);
        }
        // Null only when the body is null or an exception was caught.
        return null;
    }

    public void setWork_id(long work_id)
    {
        this.work_id = work_id;
    }


}
