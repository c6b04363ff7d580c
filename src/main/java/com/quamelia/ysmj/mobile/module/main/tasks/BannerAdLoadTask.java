/*
 * Background task that fetches banner adverts of the type set through setType. doInBackground
 * posts the type to the advert endpoint, parses the JSON reply into BannerAdResponse and returns
 * its list only when the result code is "1". A blank reply, any other code or an exception yields
 * null, and an exception is also stored in the base task's exception field. The injected context
 * serves both the request and getContext.
 */
package com.quamelia.ysmj.mobile.module.main.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.main.entity.BannerAd;
import com.quamelia.ysmj.mobile.module.main.response.BannerAdResponse;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;
import so.laji.android.utils.StringUtils;

/**广告 加载广告数据  异步加载任务
 * @ClassName: BannerAdLoadTask
 */
public class BannerAdLoadTask extends BaseHandlerAsyncTask<Void,Void,List<BannerAd>> {

    @Inject
    private Context context;
    
    /**
     * Sent as the "type" request parameter; it stays 0 until setType is called, so set it before
     * the task runs.
     */
    private int type;

    
    @Override
    protected String taskName() {
        return "获取广告数据";
    }


    @Override
    protected Context getContext() {
        return context;
    }


    @Override
    protected List<BannerAd> doInBackground(Void... params) {
        List<BannerAd> list = null;
        try {
            Map<String, Object> params_ = new HashMap<String, Object>();
            //广告类型type
            params_.put("type", String.valueOf(this.type));

            String res = HttpUtils_2.getInstances(context).post(context, YsmjApi.getAdv.getUrl(), params_);
            Log.d(res);
            if (StringUtils.isNoneBlank(res)) {
                BannerAdResponse response = JSON.parseObject(res, BannerAdResponse.class);
                if (response != null && "1".equals(response.getR_code())) {
                    list = response.getList();
                }
            }

        } catch (Exception e) {
            Log.e(exception = e);
        }
        return list;
    }


    public void setType(int type) {
        this.type = type;
    }

}
