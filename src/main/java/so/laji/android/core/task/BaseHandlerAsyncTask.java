/*
 * Forwards each AsyncTask lifecycle step to the AsyncTaskHandler given to execute, after the base
 * class has timed the run and closed its dialog. A null handler makes every callback a no-op. The
 * refresh kind defaults to NormalRefresh until setRefreshType changes it.
 */
package so.laji.android.core.task;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executors;

public abstract class BaseHandlerAsyncTask<Params, Progress, Result>
		extends BaseAsyncTask<Params, Progress, Result> {
	private AsyncTaskHandler<Params, Progress, Result> taskHandler;
	protected RefreshType refreshType = RefreshType.NormalRefresh;

	public AsyncTask<Params, Progress, Result> execute(
			AsyncTaskHandler<Params, Progress, Result> taskHandler,
			Params... params) {
		this.taskHandler = taskHandler;
		// Above Honeycomb, each call creates a new cached thread pool, so this task does not wait
		// behind other tasks.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			return super.executeOnExecutor(Executors.newCachedThreadPool(),
					params);
		} else {
			return super.execute(params);
		}
	}

	/**
	 * 子线程执行前执行该方法
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (taskHandler != null)
			taskHandler.onTaskStart();
	}

	/**
	 * UI线程中执行的代码，执行完doInBackground后调用
	 */
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// If a subclass set an exception during the run, onTaskFailed is called instead of
		// onTaskFinish.
		if (this.exception != null && taskHandler != null) {
			taskHandler.onTaskFailed(result, exception);
		} else if (taskHandler != null) {
			taskHandler.onTaskFinish(result);
		}
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
		super.onProgressUpdate(values);
		if (taskHandler != null)
			taskHandler.onTaskProgress(values);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (taskHandler != null) {
			taskHandler.onTaskCancelled();
		}
	}

	public void setRefreshType(RefreshType type) {
		this.refreshType = type;
	}
}
