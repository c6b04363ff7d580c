/*
 * Base for AsyncTask subclasses that times each run and closes an optional dialog when the task
 * ends, whether it completes or is cancelled. Subclasses supply the context and a name used in log
 * output.
 */
package so.laji.android.core.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.github.snowdream.android.util.Log;

public abstract class BaseAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	protected Dialog dialog; // 用于关闭提示框
	protected Throwable exception;
	private long beginTime = 0;

	@Override
	protected void onPreExecute() {
		beginTime = System.currentTimeMillis();
	}

	protected abstract Context getContext();

	protected abstract String taskName();

	/**
	 * UI线程中执行的代码，执行完doInBackground后调用
	 */
	@Override
	protected void onPostExecute(Result result) {
		try {
			if (dialog != null && dialog.isShowing()) {
				Context _context = getContext();
				if (_context != null) {
					// The dialog is not dismissed while its activity is finishing, and any
					// exception here, including from this cast, is only logged.
					Activity activity = (Activity) _context;
					if (!activity.isFinishing()) {
						dialog.dismiss();
					}
				} else {
					dialog.dismiss();
				}
			}
		} catch (Exception e) {
			Log.e("处理关闭提示框时的异常", e);
		}
		// The duration is logged only for runs that were not cancelled.
		if (!isCancelled()) {
			Log.d(taskName(), " 执行时间：",
					(System.currentTimeMillis() - beginTime), "ms");
			beginTime = 0;
		}
	}

	@Override
	protected void onCancelled() {
		// A cancelled task never reaches onPostExecute, so its dialog is closed here.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Log.d(taskName(), "---关闭!");
	}
}
