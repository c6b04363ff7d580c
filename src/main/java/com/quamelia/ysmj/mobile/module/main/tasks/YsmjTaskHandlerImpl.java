/*
 * Task callback handler that, after the base handler's own logic, closes a progress dialog
 * whenever a task finishes, is cancelled or fails. The dialog is never assigned here, so it stays
 * null unless set through the protected field; each callback dismisses it only when present and
 * showing. On failure, a TokenTimeOutException also shows its message as a long tip, using the
 * context given to the constructor.
 */
package com.quamelia.ysmj.mobile.module.main.tasks;

import android.app.Dialog;
import android.content.Context;

import com.quamelia.ysmj.mobile.api.TokenTimeOutException;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.utils.Tips;

public class YsmjTaskHandlerImpl<Params, Progress, Result> extends AsyncTaskHandlerImpl<Params, Progress, Result> {
    protected Dialog dialog;
    private Context context;

    public YsmjTaskHandlerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onTaskFinish(Result result) {
        super.onTaskFinish(result);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onTaskCancelled() {
        super.onTaskCancelled();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onTaskFailed(Result result, Throwable exception) {
        super.onTaskFailed(result, exception);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (exception instanceof TokenTimeOutException) {
            Tips.tipLong(context, exception.getMessage());
        }
    }



}
