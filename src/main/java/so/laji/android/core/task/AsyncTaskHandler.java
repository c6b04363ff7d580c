/*
 * Callbacks a task reports to: start, progress, cancellation, and finish or failure with its
 * result.
 */
package so.laji.android.core.task;

public interface AsyncTaskHandler<Params, Progress, Result> {
	void onTaskStart();

	void onTaskFinish(Result result);

	void onTaskFailed(Result result, Throwable throwable);

	void onTaskProgress(Progress... values);

	void onTaskCancelled();
}
