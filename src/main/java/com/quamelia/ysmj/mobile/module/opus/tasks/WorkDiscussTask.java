/*
 * Posts a comment on a work and, if the server accepts it, returns the work's refreshed detail.
 * First work_id, discuss_id and content go to the discuss endpoint. When r_code is "1", a second
 * request fetches the detail of the same work with the current coordinates. The first reply's
 * show_info is copied onto that detail before it is returned. Any other outcome returns null, with
 * exception set for r_code "5" after a successful logout, for other codes, and for thrown errors.
 */
package com.quamelia.ysmj.mobile.module.opus.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.opus.response.GetWorkDetailResponse;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

public class WorkDiscussTask extends
        BaseHandlerAsyncTask<Void, Void, GetWorkDetailResponse>
{
    @Inject
    private Context context;

    private long work_id;
    /**
     * Always sent; it stays 0 when setDiscuss_id is never called.
     */
    private long discuss_id;
    private String content;

    @Override
    protected String taskName()
    {
        return "作品评论";
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        dialog = LoadingDialog.getLoadingDialog(context, "正在提交评论...");
        dialog.show();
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
            args.put("discuss_id", discuss_id);
            args.put("content", content);

            String res = HttpUtils_2.getInstances(context).post(context,
                    YsmjApi.workDiscuss.getUrl(), args);

            if (res != null)
            {
                BaseResponse response = JSON.parseObject(res,
                        BaseResponse.class);

                if (response != null && "1".equals(response.getR_code()))
                {
                    // A fresh map keeps discuss_id and content out of the detail request.
                    args = new HashMap<String, Object>();
                    args.put("work_id", work_id);
                    args.put("lng", App.getInstance().getLongitude());
                    args.put("lat", App.getInstance().getLatitude());

                    // If this second body is null, the method falls through to null without
                    // setting exception, although the comment was accepted.
                    res = HttpUtils_2.getInstances(context).post(context,
                            YsmjApi.getWorkDetail.getUrl(), args);

                    if (res != null)
                    {
                        GetWorkDetailResponse detailResponse = JSON.parseObject(res,
                                GetWorkDetailResponse.class);
                        
                        // Carries the comment reply's show_info to the caller, since only the
                        // detail response is returned.
                        detailResponse.setShow_info(response.getShow_info());
                        
                        return detailResponse;
                    }
                }
                else if (response != null && "5".equals(response.getR_code())) {
                    // The exception is set only when UserTools.logout returns true.
                    if(UserTools.logout(context)) {
                        exception = new TokenTimeOutException(response.getR_msg());
                    }
                } else {
                    // Other codes become a plain RuntimeException with the server's r_msg, and the
                    // task returns null.
                    exception = new RuntimeException(response.getR_msg());
                }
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

    public void setDiscuss_id(long discuss_id)
    {
        this.discuss_id = discuss_id;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

}
