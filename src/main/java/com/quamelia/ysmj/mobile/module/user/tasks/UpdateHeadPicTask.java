/*
 * Uploads a new head picture from the file at filePath to the updateHeadPic endpoint. On success
 * it downloads the image from the returned URL and returns it box-blurred as a Drawable. Code "5"
 * logs the user out and records a TokenTimeOutException when logout succeeds; other codes record a
 * TokenTimeOutException with the server's message. Failures return null, with thrown exceptions
 * logged and stored in the inherited exception field.
 */
package com.quamelia.ysmj.mobile.module.user.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.user.response.UpdateHeadPicResponse;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;
import so.laji.android.utils.BitmapUtils;

/**
 * 修改头像
 */
public class UpdateHeadPicTask extends BaseHandlerAsyncTask<Void, Void, Drawable> {

    @Inject
    private Context context;

    /**
     * Set this before execution. A null path makes new File throw NullPointerException, which the
     * catch records as the task's exception.
     */
    private String filePath;

    @Override
    protected String taskName() {
        return "修改头像";
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = LoadingDialog.getLoadingDialog(context, "正在修改头像...");
        dialog.show();
    }

    @Override
    protected Drawable doInBackground(Void... voids) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            List<File> files = new ArrayList<File>();
            files.add(new File(filePath));
            String res = HttpUtils_2.getInstances(context).postFile(context, YsmjApi.updateHeadPic.getUrl(), params, files);
            if (res != null) {
                UpdateHeadPicResponse response = JSON.parseObject(res, UpdateHeadPicResponse.class);
                if ("1".equals(response.getR_code())) {
                    Picasso p = Picasso.with(context);
                    // The image is fetched again from the URL the server returns, not read from
                    // the local file. A download failure lands in the outer catch, so the upload
                    // can succeed while the task still returns null.
                    Bitmap b = p.load(response.getHead_pic_url()).get();
                    return BitmapUtils.BoxBlurFilter(b);
                } else if (response != null && "5".equals(response.getR_code())) {// token失效
                    if (UserTools.logout(context)) {
                        exception = new TokenTimeOutException(response.getR_msg());
                    }
                } else {// 服务器运行错误等
                    exception = new TokenTimeOutException(response.getR_msg());
                }
            }
        } catch (Exception e) {
            exception = e;
            Log.e(e);
        }
        return null;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
