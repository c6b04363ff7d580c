/*
 * Gives every AsyncTaskHandler callback an empty body, so a subclass overrides only the callbacks
 * it uses and the rest do nothing.
 */
package so.laji.android.core.task;

public class AsyncTaskHandlerImpl<Params, Progress, Result> implements
		AsyncTaskHandler<Params, Progress, Result> {

	@Override
	public void onTaskStart() {
	}

	@Override
	public void onTaskFinish(Result result) {
		
	}

	@Override
	public void onTaskFailed(Result result, Throwable throwable) {
	}

	@Override
	public void onTaskProgress(Progress... values) {
		
	}

	@Override
	public void onTaskCancelled() {
		
	}

}
