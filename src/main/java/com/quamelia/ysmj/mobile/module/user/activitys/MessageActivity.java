/*
 * Shows system messages and user messages as two pages of a pager, with two radio buttons to
 * switch between them. Checking a button moves the pager to that button's page and starts a
 * GetMessageTask for it: type 1 fills the system list and type 2 fills the user list. afterViews
 * builds both pages first and gives each list an empty adapter. It then adds the listeners and
 * checks the system button last, so the first load runs through the same listener path. Tapping a
 * user message opens the chat screen, and the left button closes the screen.
 */
package com.quamelia.ysmj.mobile.module.user.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;
import com.quamelia.ysmj.mobile.module.main.tasks.YsmjTaskHandlerImpl;
import com.quamelia.ysmj.mobile.module.user.adapters.SystemMessageAdapter;
import com.quamelia.ysmj.mobile.module.user.adapters.UserMessageAdapter;
import com.quamelia.ysmj.mobile.module.user.entitys.XgMessage;
import com.quamelia.ysmj.mobile.module.user.tasks.GetMessageTask;
import com.quamelia.ysmj.mobile.ui.NoScrollViewPager;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

@RoboGuice
@EActivity(R.layout.activity_message_layout)
@SuppressLint({"InflateParams","CutPasteId"})
public class MessageActivity extends BaseActivity {

	@Inject
	private Context context;

	@ViewById(R.id.vPager)
	protected NoScrollViewPager viewPager;

	@ViewById(R.id.rb_system_message)
	protected RadioButton rb_system_message;

	@ViewById(R.id.rb_user_message)
	protected RadioButton rb_user_message;

	private ArrayList<View> mPagerViews;

	protected MessagePagerAdapter messagePaperAdapter;

	protected SystemMessageAdapter systemMessageAdapter;

	protected UserMessageAdapter userMessageAdapter;

	protected ListView system_list_view, user_list_view;

	@AfterViews
	protected void afterViews() {

		viewPager.setNoScroll(true);
		mPagerViews = new ArrayList<View>();
		// getMessageView also assigns system_list_view or user_list_view, so both pages must be
		// built before those lists get their adapters below.
		mPagerViews.add(getMessageView(1));
		// Page order is fixed here: index 0 holds the system list and index 1 holds the user list,
		// matching the setCurrentItem(0) and setCurrentItem(1) calls below.
		mPagerViews.add(getMessageView(2));
		messagePaperAdapter = new MessagePagerAdapter();
		viewPager.setAdapter(messagePaperAdapter);
		messagePaperAdapter.notifyDataSetChanged();

		systemMessageAdapter = new SystemMessageAdapter(context,
				new ArrayList<XgMessage>());
		system_list_view.setAdapter(systemMessageAdapter);
		systemMessageAdapter.notifyDataSetChanged();

		userMessageAdapter = new UserMessageAdapter(context,
				new ArrayList<XgMessage>());
		user_list_view.setAdapter(userMessageAdapter);
		user_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("position = ", position);
				// The position is only logged, so every user message opens the same chat screen
				// with no extras.
				UserChatMainActivity_.intent(context).start();
			}
		});
		userMessageAdapter.notifyDataSetChanged();

		rb_user_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The listener runs on uncheck as well as on check, so only the newly checked
				// button switches the page and fetches.
				if (isChecked) {
					viewPager.setCurrentItem(1);
					requestUserMessage();
				}
			}
		});
		rb_system_message
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							viewPager.setCurrentItem(0);
							requestSystemMessage();
						}
					}
				});
		// This must come after both listeners are set, so that it fires the system listener: page
		// 0 is shown and the system list is requested. CompoundButton notifies only on a state
		// change, so if the layout already had this button checked, no listener would run here.
		rb_system_message.setChecked(true);

	}

	// Gets a fresh GetMessageTask from the injector on each call, so every re-check of the user
	// button starts a new type-2 request.
	private void requestUserMessage() {
		GetMessageTask getMessageTask = roboguice.RoboGuice.getInjector(context)
				.getInstance(GetMessageTask.class);
		getMessageTask.setType(2);
		getMessageTask.execute(new YsmjTaskHandlerImpl<Void, Void, List<XgMessage>>(
				context) {

			@Override
			public void onTaskFinish(List<XgMessage> result) {
				super.onTaskFinish(result);
				// A null or empty result leaves whatever the list already shows; only a non-empty
				// result replaces the contents.
				if (result != null && !result.isEmpty()) {
					userMessageAdapter.clear();
					userMessageAdapter.addAll(result);
					userMessageAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	// Same flow as requestUserMessage, but with type 1 and the system adapter; it runs on the
	// first load and on every re-check of the system button.
	private void requestSystemMessage() {
		GetMessageTask getMessageTask = roboguice.RoboGuice.getInjector(context)
				.getInstance(GetMessageTask.class);
		getMessageTask.setType(1);
		getMessageTask.execute(new YsmjTaskHandlerImpl<Void, Void, List<XgMessage>>(
				context) {

			@Override
			public void onTaskFinish(List<XgMessage> result) {
				super.onTaskFinish(result);

				if (result != null && !result.isEmpty()) {
					systemMessageAdapter.clear();
					systemMessageAdapter.addAll(result);
					systemMessageAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	// Serves the two views already built in mPagerViews instead of creating pages. Each page
	// object is the View itself, which is why isViewFromObject compares by identity.
	public class MessagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPagerViews == null ? 0 : mPagerViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPagerViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged treat each page as gone, so the pager
			// destroys and re-instantiates the views.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mPagerViews.get(position));
			return mPagerViews.get(position);
		}
	}

	// Both types inflate the same layout with no parent. Type 1 stores its ListView in
	// system_list_view, and any other value stores it in user_list_view.
	private View getMessageView(int type) {
		View mPagerView;
		switch (type) {
		case 1:
			mPagerView = LayoutInflater.from(context).inflate(
					R.layout.view_message_layout, null);
			system_list_view = (ListView) mPagerView
					.findViewById(R.id.lv_message);
			break;
		default:
			mPagerView = LayoutInflater.from(context).inflate(
					R.layout.view_message_layout, null);
			user_list_view = (ListView) mPagerView
					.findViewById(R.id.lv_message);
			break;
		}

		return mPagerView;
	}

	@Click(R.id.left_btn)
	protected void backBtnClick() {
		finish();
	}
}
