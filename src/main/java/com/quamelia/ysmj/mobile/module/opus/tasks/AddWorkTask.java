/*
 * Publishes a new work by a multipart post carrying form fields and photo files. The caller sets
 * every field through the setters before running the task. onPreExecute then shows a loading
 * dialog, and doInBackground builds the arguments, uploads and parses the reply. The result is
 * true only when the reply's r_code is "1". Failures are left in the inherited exception field,
 * and the result is false.
 */
package com.quamelia.ysmj.mobile.module.opus.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.opus.entitys.Tag;
import com.quamelia.ysmj.mobile.module.opus.response.AddWorkResponse;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

public class AddWorkTask extends
        BaseHandlerAsyncTask<Void, Void, Boolean>
{

    @Inject
    private Context context;

    private String customer_mobile;
    private String work_name;
    private String work_content;
    private double work_price;
    private List<Tag> tags;
    /**
     * Local file paths; must be non-null, because doInBackground calls isEmpty on it inside the
     * try.
     */
    private List<String> photos;

    @Override
    protected String taskName()
    {
        return "添加作品";
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        // dialog is an inherited field and is created here on the UI thread before the background
        // work starts.
        dialog = LoadingDialog.getLoadingDialog(context, "正在发布作品...");
        dialog.show();
    }

    @Override
    protected Context getContext()
    {
        return context;
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        try
        {
            Map<String, Object> args = new HashMap<String, Object>();

            List<File> files = new ArrayList<File>();

            // Paths whose file no longer exists are dropped without notice; for example three
            // paths with one deleted upload two files.
            if (!photos.isEmpty())
            {
                for (String photo : photos)
                {
                    File file = new File(photo);
                    if (file.exists())
                    {
                        files.add(file);
                    }
                }
            }

            args.put("customer_mobile", customer_mobile);
            args.put("work_name", work_name);
            args.put("work_content", work_content);
            args.put("work_price", work_price);
            args.put("tags", tags);

            // A null body skips parsing, so the task returns false without setting exception.
            String res = HttpUtils_2.getInstances(context).postFile(context,
                    YsmjApi.addWork.getUrl(), args, files);

            if (res != null)
            {
                AddWorkResponse response = JSON
                        .parseObject(res, AddWorkResponse.class);

                // "1" is the only r_code that yields true.
                if (response != null && "1".equals(response.getR_code()))
                {
                    return true;
                }
                else if (response != null && "5".equals(response.getR_code()))
                {
                    // For "5", exception is set only when UserTools.logout returns true; otherwise
                    // the task returns false with no exception.
                    if(UserTools.logout(context)) {
                        exception = new TokenTimeOutException(response.getR_msg());
                    }
                }
                else {
                	// Every other r_code also becomes a TokenTimeOutException carrying the
                	// server's r_msg.
                	exception = new TokenTimeOutException(response.getR_msg());
                }
            }
        }
        catch (Exception e)
        {
            // I/O and parse errors alike are recorded for the base task and logged, and the method
            // falls through to false.
            exception = e;
            Log.e(e);
        }
        return false;
    }

    public void setCustomer_mobile(String customer_mobile)
    {
        this.customer_mobile = customer_mobile;
    }

    public void setWork_name(String work_name)
    {
        this.work_name = work_name;
    }

    public void setWork_content(String work_content)
    {
        this.work_content = work_content;
    }

    public void setWork_price(double work_price)
    {
        this.work_price = work_price;
    }

    public void setTags(List<Tag> tags)
    {
        this.tags = tags;
    }

    public void setPhotos(List<String> photos)
    {
        this.photos = photos;
    }

}
