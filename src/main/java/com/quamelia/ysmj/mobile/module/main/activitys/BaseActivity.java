/*
 * Base for screens that have a title bar with back and action buttons and a list of background
 * tasks tied to the screen's life. Subclasses call initTitleBar after setting their layout, so
 * that the helpers and the automatic back handling have views to act on. onDestroy cancels those
 * listed tasks that are still running.
 */
package com.quamelia.ysmj.mobile.module.main.activitys;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.github.snowdream.android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity {
    protected TextView title_tv;
    protected Button left_btn;
    protected Button right_btn;
    /**
     * Once true, onResume leaves the left button's listener alone. A subclass can set it true
     * beforehand to keep its own handler.
     */
    protected boolean leftBtnHasOnClickListeners = false;

    protected List<AsyncTask> tasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so subclasses can add their tasks from onCreate onward. A task has to be in
        // this list for onDestroy to cancel it.
        tasks = new ArrayList<AsyncTask>();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 统一设置back键功能
        if (left_btn != null && !leftBtnHasOnClickListeners) {
            leftBtnHasOnClickListeners = true;
            left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void setTitleText(CharSequence charsequence) {
        if (title_tv != null) {
            title_tv.setText(charsequence);
        }
    }

    protected void setLeftBtnVisibility(int visibility) {
        if (left_btn != null) {
            left_btn.setVisibility(visibility);
        }
    }

    protected void setRightBtnVisibility(int visibility) {
        if (right_btn != null) {
            right_btn.setVisibility(visibility);
        }
    }

    protected void setRightBtnClickListener(View.OnClickListener listener) {
        if (right_btn != null) {
            right_btn.setOnClickListener(listener);
        }
    }

    protected void initTitleBar() {
        // These findViewById lookups return null when the layout lacks the ids, and the setters
        // above then silently do nothing.
        left_btn = (Button) findViewById(R.id.left_btn);
        right_btn = (Button) findViewById(R.id.right_btn);
        title_tv = (TextView) findViewById(R.id.title_tv);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tasks != null) {
            for (AsyncTask asyncTask : tasks) {
                // Only tasks in the RUNNING state are cancelled. Pending and finished ones are
                // left alone. cancel(true) also interrupts the worker thread.
                if (asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    Log.d("asyncTask cancel > ", asyncTask);
                    asyncTask.cancel(true);
                }
            }
        }
    }
}
