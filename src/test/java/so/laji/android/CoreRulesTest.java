/*
 * Robolectric tests of shared rules in the so.laji.android core. A BaseHandlerAsyncTask passes its
 * result to the handler's finish callback, or to the failed callback when doInBackground recorded
 * an exception. Cancelling a task closes the dialog it opened. MobileCheck accepts only
 * eleven-digit numbers whose second digit is 3 to 9. Each Handler records what its callbacks
 * received, so the tests wait for those fields and then assert on them.
 */
package so.laji.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.quamelia.ysmj.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.core.task.BaseHandlerAsyncTask;
import so.laji.android.utils.MobileCheck;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /** A task that ends with the given result and, when given one, a recorded exception. */
    static class Task extends BaseHandlerAsyncTask<Void, Void, String> {
        final String result;
        final Throwable failure;

        Task(String result, Throwable failure) {
            this.result = result;
            this.failure = failure;
        }

        @Override
        protected String doInBackground(Void... params) {
            // A non-null exception set here routes the result to onTaskFailed instead of
            // onTaskFinish, as the first test shows.
            exception = failure;
            return result;
        }

        @Override
        protected Context getContext() {
            return null;
        }

        @Override
        protected String taskName() {
            return "test";
        }
    }

    /**
     * Records each callback's arguments; a callback that never runs leaves its field false or
     * null.
     */
    static class Handler extends AsyncTaskHandlerImpl<Void, Void, String> {
        boolean started;
        String finished;
        String failedWith;
        Throwable failure;

        @Override
        public void onTaskStart() {
            started = true;
        }

        @Override
        public void onTaskFinish(String result) {
            finished = result;
        }

        @Override
        public void onTaskFailed(String result, Throwable throwable) {
            failedWith = result;
            failure = throwable;
        }
    }

    @Test
    public void aTaskHandsItsResultOrItsRecordedException() throws Exception {
        final Handler ok = new Handler();
        new Task("done", null).execute(ok);
        final Handler failed = new Handler();
        RuntimeException error = new RuntimeException("broken");
        new Task("partial", error).execute(failed);
        // The two tasks run concurrently, so the test waits until both have reported.
        Stage.waitFor(() -> ok.finished != null && failed.failure != null);
        assertTrue(ok.started);
        assertEquals("done", ok.finished);
        assertNull(ok.failure);
        assertTrue(failed.started);
        assertSame(error, failed.failure);
        // The failed callback still gets the value doInBackground returned beside the exception.
        assertEquals("partial", failed.failedWith);
        assertNull(failed.finished);
    }

    @Test
    public void aCancelledTaskClosesItsDialog() throws Exception {
        final Dialog shown = new Dialog(Robolectric.buildActivity(Activity.class).setup().get());
        Task task = new Task("late", null) {
            @Override
            protected void onPreExecute() {
                // Sets the inherited dialog field and shows it, so the test holds the very dialog
                // the task must close.
                dialog = shown;
                shown.show();
            }
        };
        task.execute(new Handler());
        // cancel(false) does not interrupt doInBackground, yet the dialog still has to close.
        task.cancel(false);
        Stage.waitFor(() -> !shown.isShowing());
    }

    @Test
    public void mobileNumbersAreElevenDigitsFromOneThreeToOneNine() {
        assertTrue(MobileCheck.isMobile("13800000000"));
        assertTrue(MobileCheck.isMobile("19912345678"));
        // A 12 prefix fails, as do 10 and 12 digits. A letter, an empty string and null all give
        // false rather than throwing.
        assertFalse(MobileCheck.isMobile("12800000000"));
        assertFalse(MobileCheck.isMobile("1380000000"));
        assertFalse(MobileCheck.isMobile("138000000000"));
        assertFalse(MobileCheck.isMobile("1380000000a"));
        assertFalse(MobileCheck.isMobile(""));
        assertFalse(MobileCheck.isMobile(null));
    }
}
