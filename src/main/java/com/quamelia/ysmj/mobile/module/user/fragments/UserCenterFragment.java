/*
 * Builds the user's personal-center tab. After the views bind, afterViews inflates a settings
 * popup that the host MainActivity keeps, wires its about, update-check, rename, password and
 * logout entries, and then either loads the profile or draws the anonymous layout. Profile data
 * comes from GetMyInfoTask in executeFunction, which MainActivity can also call through the
 * listener registered in afterViews. The result is cached in the response field and drawn by
 * setViewsCount. Most entry rows check the App token first and send a signed-out user to login for
 * a result, using the shared request code. Because setViewsCount, executeFunction and the click
 * handlers read mainActivity and the bound views, they expect afterViews to have run.
 */
package com.quamelia.ysmj.mobile.module.user.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.module.main.activitys.MainActivity;
import com.quamelia.ysmj.mobile.module.main.activitys.WebViewActivity_;
import com.quamelia.ysmj.mobile.module.main.listener.OnCallBackFunctionListener;
import com.quamelia.ysmj.mobile.module.main.tasks.YsmjTaskHandlerImpl;
import com.quamelia.ysmj.mobile.module.opus.response.GetWorkListResponse;
import com.quamelia.ysmj.mobile.module.opus.tasks.GetWorkListTask;
import com.quamelia.ysmj.mobile.module.store.response.GetShopListResponse;
import com.quamelia.ysmj.mobile.module.store.tasks.GetShopListTask;
import com.quamelia.ysmj.mobile.module.user.activitys.ForgetPasswordActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.LoginActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.MessageActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.MyCollectActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.MyConsumptionActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.MyFriendsActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.MyStoreActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.UserCenterActivity_;
import com.quamelia.ysmj.mobile.module.user.response.GetFriendListResponse;
import com.quamelia.ysmj.mobile.module.user.response.GetMyInfoResponse;
import com.quamelia.ysmj.mobile.module.user.response.LoginResponse;
import com.quamelia.ysmj.mobile.module.user.tasks.FriendShareTask;
import com.quamelia.ysmj.mobile.module.user.tasks.GetFriendListTask;
import com.quamelia.ysmj.mobile.module.user.tasks.GetMessageCountTask;
import com.quamelia.ysmj.mobile.module.user.tasks.GetMyInfoTask;
import com.quamelia.ysmj.mobile.module.user.tasks.UpdatePasswordTask;
import com.quamelia.ysmj.mobile.module.user.tasks.UpdateUserInfoTask;
import com.quamelia.ysmj.mobile.ui.ConfirmDialog;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.ui.ModifyInfoDialog;
import com.quamelia.ysmj.mobile.ui.ModifyInfoDialog.Type;
import com.quamelia.ysmj.mobile.utils.UMengShareUtils;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import roboguice.RoboGuice;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.utils.BitmapUtils;
import so.laji.android.utils.DipUtils;
import so.laji.android.utils.StringUtils;
import so.laji.android.utils.Tips;

/**
 * The lint suppression covers inflating the settings layout with a null parent. The
 * AndroidAnnotations subclass supplies the layout and binds the fields marked with ViewById.
 */
@SuppressLint("InflateParams")
@EFragment(R.layout.fragment_usercenter_layout)
public class UserCenterFragment extends Fragment implements OnCallBackFunctionListener {

	/**
	 * Request code for every startForResult here. Each intent builder is given the activity rather
	 * than the fragment, so results reach the activity's onActivityResult.
	 */
	private static final int USERCENTER_RETURN_CODE = 125;

	/**
	 * Host activity, set in afterViews. It also holds settingPopupWindow, which this fragment
	 * creates and assigns each time afterViews runs.
	 */
	protected MainActivity mainActivity;

	@ViewById(R.id.iv_user_header)
	protected ImageView iv_user_header;
	@ViewById(R.id.iv_my_header_bg)
	protected ImageView iv_my_header_bg;
	@ViewById(R.id.rl_my_admin)
	protected LinearLayout rl_my_admin;
	@ViewById(R.id.iv_setting)
	ImageView iv_setting;

	@ViewById(R.id.tv_nick_name)
	protected TextView tv_nick_name;
	@ViewById(R.id.tv_new_msg_count)
	protected TextView tv_new_msg_count;
	@ViewById(R.id.tv_f_shop_count)
	protected TextView tv_f_shop_count;
	@ViewById(R.id.tv_f_work_count)
	protected TextView tv_f_work_count;
	@ViewById(R.id.tv_friend_count)
	protected TextView tv_friend_count;
	@ViewById(R.id.rl_setting_btn)
	View rl_setting_btn;

	/**
	 * Last profile cached from GetMyInfoTask, null until a load succeeds. While it is null, a head
	 * click reloads instead of opening the user center.
	 */
	private GetMyInfoResponse response;
	/**
	 * Root view of the settings popup, inflated with no parent because the PopupWindow becomes its
	 * container.
	 */
	private View layout;
	private TextView tv_about;
	private TextView tv_update_client;
	private TextView tv_modify_info;
	private TextView tv_modify_password;
	private TextView tv_logout;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@AfterViews
	protected void afterViews() {
		Log.d("StoreFragmentPage > afterViews ");
		mainActivity = (MainActivity) getActivity();
		// Registers this fragment so the activity can ask for a profile reload through
		// executeFunction.
		mainActivity.setUserCenterCallBackFunctionListener(this);
		// The admin row stays hidden until setViewsCount finds a login response whose user type is
		// not 1.
		rl_my_admin.setVisibility(View.GONE);

		layout = mainActivity.getLayoutInflater()
				.inflate(R.layout.view_setting_dialog_layout, null);
		tv_about = (TextView) layout.findViewById(R.id.tv_about);
		tv_about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each popup entry dismisses the popup first, so it does not stay over the screen
				// or dialog it opens.
				mainActivity.settingPopupWindow.dismiss();
				WebViewActivity_.intent(mainActivity)
						.extra("url",
								"http://m.nailshop.example/mobile/about")
						.start();
			}
		});

		tv_update_client = (TextView) layout.findViewById(R.id.tv_update_client);
		tv_update_client.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.settingPopupWindow.dismiss();
				/**
				 * 友盟手动检查更新
				 */
				UmengUpdateAgent.setUpdateAutoPopup(false);

				// The listener is set on the static update agent, so each tap replaces any
				// listener set before. Status values other than the four cases give no feedback.
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus,
							UpdateResponse updateInfo) {
						switch (updateStatus) {
						case 0: // has update
							UmengUpdateAgent.showUpdateDialog(mainActivity,
									updateInfo);
							break;
						case 1: // has no update
							Toast.makeText(mainActivity, "亲 ! 您用的就是最新版哟~~",
									Toast.LENGTH_SHORT).show();
							break;
						case 2: // none wifi
							Toast.makeText(mainActivity, "没有wifi连接， 只在wifi下更新",
									Toast.LENGTH_SHORT).show();
							break;
						case 3: // time out
							Toast.makeText(mainActivity, "超时",
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
				// Starts the check. The answer arrives later in the listener above.
				UmengUpdateAgent.update(mainActivity);
			}
		});

		tv_modify_info = (TextView) layout.findViewById(R.id.tv_modify_info);
		tv_modify_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.settingPopupWindow.dismiss();

				// The dialog hands back both edit texts. In modifyInfo mode only the nickname
				// field is read.
				ModifyInfoDialog
						.getInstances()
						.getModifyDialog(
								mainActivity,
								"修改昵称",
								new ModifyInfoDialog.OnClickListener() {
									@Override
									public void onClick(Dialog dialog, View v,
											EditText et_new_password,
											EditText et_nick_name) {
										// An empty nickname shows a tip and leaves the dialog open
										// so the user can try again.
										if (TextUtils.isEmpty(et_nick_name
												.getText().toString())) {
											Tips.tipLong(mainActivity, "昵称不能为空");
										} else {
											dialog.dismiss();
											// Tasks come from the RoboGuice injector bound to the
											// activity rather than being constructed here.
											UpdateUserInfoTask updateUserInfoTask = RoboGuice
													.getInjector(mainActivity)
													.getInstance(
															UpdateUserInfoTask.class);
											updateUserInfoTask
													.setNick_name(et_nick_name
															.getText()
															.toString());
											updateUserInfoTask.execute(
													new YsmjTaskHandlerImpl<Void, Void, Boolean>(
															mainActivity) {
														@Override
														public void onTaskFinish(
																Boolean result) {
															if (result) {
																Tips.tipLong(
																		mainActivity,
																		"修改成功");
																// The cached response, when the profile has loaded, is
																// updated as well, so the user center opened from the
																// head click shows the new name without a reload.
																if (response != null) {
																	response.setNick_name(et_nick_name
																			.getText()
																			.toString());
																}
																// On success the label is set from the same edit
																// text locally, with no profile reload.
																tv_nick_name.setText(et_nick_name
																		.getText()
																		.toString());
															} else {
																Tips.tipLong(
																		mainActivity,
																		"修改失败啦");
															}
														}
													});
										}
									}
								}, Type.modifyInfo);
			}
		});

		tv_modify_password = (TextView) layout
				.findViewById(R.id.tv_modify_password);
		tv_modify_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.settingPopupWindow.dismiss();

				ModifyInfoDialog
						.getInstances()
						.getModifyDialog(
								mainActivity,
								"修改密码",
								new ModifyInfoDialog.OnClickListener() {
									@Override
									public void onClick(Dialog dialog, View v,
											EditText et_new_password,
											EditText et_nick_name) {
										// Only the new-password field is checked. The nickname
										// field is ignored in this mode.
										if (TextUtils.isEmpty(et_new_password
												.getText().toString())) {
											Tips.tipLong(mainActivity, "密码不能为空");
										} else {
											dialog.dismiss();
											UpdatePasswordTask updatePasswordTask = RoboGuice
													.getInjector(mainActivity)
													.getInstance(
															UpdatePasswordTask.class);
											updatePasswordTask
													.setNew_password(et_new_password
															.getText()
															.toString());
											updatePasswordTask.execute(
													new YsmjTaskHandlerImpl<Void, Void, Boolean>(
															mainActivity) {
														@Override
														public void onTaskFinish(
																Boolean result) {
															// A password change only shows a tip. No cached
															// state here depends on it.
															if (result) {
																Tips.tipLong(
																		mainActivity,
																		"修改成功");
															} else {
																Tips.tipLong(
																		mainActivity,
																		"修改失败啦");
															}
														}
													});
										}
									}
								}, Type.modifyPassword);
			}
		});
		tv_logout = (TextView) layout.findViewById(R.id.tv_logout);
		// Made visible here, but the settings button recomputes this from the token each time the
		// popup opens.
		tv_logout.setVisibility(View.VISIBLE);
		tv_logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.settingPopupWindow.dismiss();

				ConfirmDialog.getInstances().getConfirmDialog(mainActivity,
						"确定要退出吗?", new ConfirmDialog.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The entry is hidden only when UserTools.logout reports success.
								// A failed logout leaves it shown.
								if (UserTools.logout(mainActivity)) {
									tv_logout.setVisibility(View.GONE);
								}
							}
						});
			}
		});

		// The popup is a fixed 180 dp wide and as tall as its content.
		mainActivity.settingPopupWindow = new PopupWindow(layout,
				DipUtils.dip2px(mainActivity, 180), LayoutParams.WRAP_CONTENT);
		mainActivity.settingPopupWindow.setOutsideTouchable(true);
		// Setting a non-null background lets the outside-touch setting dismiss the popup on older
		// Android versions.
		mainActivity.settingPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		rl_setting_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button toggles, so a second tap closes the open popup.
				if (mainActivity.settingPopupWindow.isShowing()) {
					mainActivity.settingPopupWindow.dismiss();
				} else {
					// Account entries show only when a token exists. A signed-out user sees just
					// about and update-check.
					if (TextUtils.isEmpty(App.getInstance().getToken())) {
						tv_logout.setVisibility(View.GONE);
						tv_modify_info.setVisibility(View.GONE);
						tv_modify_password.setVisibility(View.GONE);
					} else {
						tv_logout.setVisibility(View.VISIBLE);
						tv_modify_info.setVisibility(View.VISIBLE);
						tv_modify_password.setVisibility(View.VISIBLE);
					}
					// Anchored below the settings icon's lower-left corner, then shifted 165 dp
					// left and 10 dp down, so most of the 180 dp popup sits left of the icon.
					mainActivity.settingPopupWindow.showAsDropDown(iv_setting, 
							DipUtils.dip2px(mainActivity, -165),
							DipUtils.dip2px(mainActivity, 10));
				}
			}
		});

		// With a token the profile loads asynchronously. Without one the anonymous layout is drawn
		// at once.
		if (!TextUtils.isEmpty(App.getInstance().getToken())) {
			executeFunction();
		} else {
			setViewsCount(null);
		}
	}

	@Click(R.id.rl_my_head)
	protected void click_rl_my_head() {
		// There are three outcomes. Signed out opens login. A cached profile opens the user center
		// with its fields as extras. Signed in with no cache just reloads the profile.
		if (TextUtils.isEmpty(App.getInstance().getToken())) {
			LoginActivity_.intent(mainActivity).startForResult(
					USERCENTER_RETURN_CODE);
		} else if (response != null) {
			UserCenterActivity_
					.intent(mainActivity)
					.extra("type", 1)
					.extra("nick_name", response.getNick_name())
					.extra("friend_count", response.getFriend_count())
					.extra("user_head_pic_url", response.getUser_head_pic_url())
					.extra("f_work_count", response.getF_work_count())
					.extra("is_friend", response.isIs_friend())
					.extra("is_myself", response.isIs_myself())
					.startForResult(USERCENTER_RETURN_CODE);
		} else {
			Log.d("response 没有数据");
			executeFunction();
		}
	}

	@Click(R.id.rl_my_message)
	protected void click_rl_my_message() {
		if (TextUtils.isEmpty(App.getInstance().getToken())) {
			LoginActivity_.intent(mainActivity).startForResult(
					USERCENTER_RETURN_CODE);
		} else {
			MessageActivity_.intent(mainActivity).startForResult(
					USERCENTER_RETURN_CODE);
		}
	}

	@Click(R.id.rl_my_consume)
	protected void click_rl_my_consume() {
		if (TextUtils.isEmpty(App.getInstance().getToken())) {
			LoginActivity_.intent(mainActivity).startForResult(
					USERCENTER_RETURN_CODE);
		} else {
			// Consumption opens with start, not startForResult, unlike messages, so nothing comes
			// back under the shared request code.
			MyConsumptionActivity_.intent(mainActivity).start();
		}
	}

	@Click(R.id.rl_my_store)
	protected void click_rl_my_store() {
		if (TextUtils.isEmpty(App.getInstance().getToken())) {
			LoginActivity_.intent(mainActivity).startForResult(
					USERCENTER_RETURN_CODE);
		} else {
			GetShopListTask getShopListTask = RoboGuice.getInjector(mainActivity)
					.getInstance(GetShopListTask.class);
			// Expects a login response whenever a token exists. The user id comes from it, not
			// from the cached profile.
			getShopListTask.setUser_id(App.getInstance().getLoginResponse()
					.getUser_id());
			getShopListTask
					.execute(new YsmjTaskHandlerImpl<Void, Void, GetShopListResponse>(
							mainActivity) {

						@Override
						public void onTaskStart() {
							// The loading dialog goes into the handler's own dialog field.
							// onTaskFinish calls super before branching, as the other handlers
							// that show a loading dialog do.
							dialog = LoadingDialog.getLoadingDialog(mainActivity,
									"正在获取我的美甲店数据...");
							dialog.show();
						}

						@Override
						public void onTaskFinish(GetShopListResponse result) {
							super.onTaskFinish(result);
							// A null response, a null list and an empty list all end in the same
							// tip, so the store screen opens only with at least one shop.
							if (result != null && result.getList() != null
									&& !result.getList().isEmpty()) {
								MyStoreActivity_.intent(mainActivity)
										.extra("shopList", result).start();
							} else {
								Tips.tipLong(mainActivity, "没有美甲店数据");
							}
						}

					});
		}
	}

	@Click(R.id.rl_my_collect)
	protected void click_rl_my_collect() {
		if (TextUtils.isEmpty(App.getInstance().getToken())) {
			LoginActivity_.intent(mainActivity).startForResult(
					USERCENTER_RETURN_CODE);
		} else {
			GetWorkListTask getWorkListTask = RoboGuice.getInjector(mainActivity)
					.getInstance(GetWorkListTask.class);
			getWorkListTask.setUser_id(App.getInstance().getLoginResponse()
					.getUser_id());
			// Fetches the logged-in user's works and passes the whole response as an extra. The
			// collect screen opens for a result.
			getWorkListTask.execute(new YsmjTaskHandlerImpl<Void, Void, GetWorkListResponse>(
					mainActivity) {

				@Override
				public void onTaskStart() {
					dialog = LoadingDialog.getLoadingDialog(mainActivity,
							"正在获取我的美甲店数据...");
					dialog.show();
				}

				@Override
				public void onTaskFinish(GetWorkListResponse result) {
					super.onTaskFinish(result);
					if (result != null && result.getList() != null
							&& !result.getList().isEmpty()) {
						MyCollectActivity_.intent(mainActivity)
								.extra("response", result)
								.startForResult(USERCENTER_RETURN_CODE);
					} else {
						Tips.tipLong(mainActivity, "没有收藏数据");
					}
				}

			});
		}
	}

	@Click(R.id.rl_my_friends)
	protected void click_rl_my_friends() {
		if (TextUtils.isEmpty(App.getInstance().getToken())) {
			LoginActivity_.intent(mainActivity).startForResult(
					USERCENTER_RETURN_CODE);
		} else {
			GetFriendListTask getFriendListTask = RoboGuice.getInjector(
					mainActivity).getInstance(GetFriendListTask.class);
			// No loading dialog and no super call here. This task is given no user id before it
			// runs.
			getFriendListTask
					.execute(new YsmjTaskHandlerImpl<Void, Void, GetFriendListResponse>(
							mainActivity) {

						@Override
						public void onTaskFinish(GetFriendListResponse result) {
							if (result != null && result.getList() != null
									&& !result.getList().isEmpty()) {
								MyFriendsActivity_.intent(mainActivity)
										.extra("response", result).start();
							} else {
								Tips.tipLong(mainActivity, "没有好友数据");
							}
						}

					});
		}
	}

	@Click(R.id.rl_invite_friends)
	protected void click_rl_invite_friends() {
		// Share payload: logo image, two identical texts and the target page.
		UMengShareUtils
				.setShareContent(mainActivity,
						"http://m.nailshop.example/images/mobile/logo.jpg",
						"示例应用 让你的指甲更加自信！专属APP下载 http://m.nailshop.example/mobile/index",
						"示例应用 让你的指甲更加自信！专属APP下载 http://m.nailshop.example/mobile/index",
						"http://m.nailshop.example/mobile/index");
		UMengShareUtils.openShareDialog(mainActivity,

		new SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Only eCode 200 counts as a completed share and is reported through
				// FriendShareTask.
				if (eCode == 200) {
					FriendShareTask friendShareTask = RoboGuice.getInjector(
							mainActivity).getInstance(FriendShareTask.class);
					String share_type = null;
					// Each listed platform maps to a numeric string from 1 to 8; for example
					// WEIXIN_CIRCLE becomes "4". Any other platform leaves share_type null, and
					// null is what setShare_type receives.
					switch (platform) {
					case SINA:
						share_type = "1";
						break;
					case TENCENT:
						share_type = "2";
						break;
					case WEIXIN:
						share_type = "3";
						break;
					case WEIXIN_CIRCLE:
						share_type = "4";
						break;
					case QZONE:
						share_type = "5";
						break;
					case QQ:
						share_type = "6";
						break;
					case RENREN:
						share_type = "7";
						break;
					case DOUBAN:
						share_type = "8";
						break;
					default:
						break;
					}
					friendShareTask.setShare_type(share_type);
					// The empty handler subclass ignores the task's outcome.
					friendShareTask.execute(new YsmjTaskHandlerImpl<Void, Void, Void>(
							mainActivity) {
					});
				}
			}
		});
	}

	@Click(R.id.btn_go_login)
	protected void go_login() {

	}

	@Click(R.id.btn_forget_password)
	protected void btn_forget_password() {
		ForgetPasswordActivity_.intent(mainActivity).start();
	}

	@Click(R.id.rl_my_admin)
	protected void click_my_admin() {
		// The URL is the fixed prefix with the login token appended. The row is shown only when
		// setViewsCount found a non-null login response, so one exists when it can be tapped.
		LoginResponse loginResponse = App.getInstance().getLoginResponse();
		WebViewActivity_.intent(mainActivity)
				.extra("url",
						StringUtils.join(new String[] {
								"https://m.nailshop.example/app/index?token=",
								loginResponse.getToken() }))
				.start();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the tab is shown again, the cached profile is drawn again, which also fetches
		// the unread count again. With no cache the anonymous layout is drawn.
		if (!hidden) {
			Log.d("UserCenterFragment >> onHiddenChanged >>" + hidden + " >> 刷新数量");
			setViewsCount(response);
		}
	}

	/**
	 * Draws either the profile or the anonymous state. A non-null argument also becomes the cached
	 * response.
	 */
	private void setViewsCount(GetMyInfoResponse response) {
		if (response != null) {
			this.response = response;
			tv_nick_name.setText(response.getNick_name());
			// The unread count is fetched again on every render and passed to the activity's
			// initReadFlag. The badge shows only for counts above zero.
			GetMessageCountTask getMessageCountTask = RoboGuice.getInjector(mainActivity).getInstance(GetMessageCountTask.class);
			getMessageCountTask.execute(new YsmjTaskHandlerImpl<Void, Void, Integer>(mainActivity) {
				@Override
				public void onTaskFinish(Integer count) {
					Log.d("读取到的数量 > "+count);
					mainActivity.initReadFlag(count);
					if (count > 0) {
						tv_new_msg_count.setVisibility(View.VISIBLE);
						tv_new_msg_count.setText(String.valueOf(count));
					} else {
						tv_new_msg_count.setVisibility(View.INVISIBLE);
					}
				}

			});

			// Each counter badge becomes INVISIBLE rather than GONE at zero, which keeps the row's
			// layout. For example, a shop count of 3 shows "3" and 0 hides it.
			if (response.getF_shop_count() > 0) {
				tv_f_shop_count.setVisibility(View.VISIBLE);
				tv_f_shop_count.setText(String.valueOf(response.getF_shop_count()));
			} else {
				tv_f_shop_count.setVisibility(View.INVISIBLE);
			}

			if (response.getF_work_count() > 0) {
				tv_f_work_count.setVisibility(View.VISIBLE);
				tv_f_work_count.setText(String.valueOf(response.getF_work_count()));
			} else {
				tv_f_work_count.setVisibility(View.INVISIBLE);
			}

			if (response.getFriend_count() > 0) {
				tv_friend_count.setVisibility(View.VISIBLE);
				tv_friend_count.setText(String.valueOf(response.getFriend_count()));
			} else {
				tv_friend_count.setVisibility(View.INVISIBLE);
			}
			LoginResponse loginResponse = App.getInstance().getLoginResponse();
			// The admin row appears for any user type other than 1, and only when a login response
			// exists.
			if (loginResponse != null && loginResponse.getUser_type() != 1) {
				rl_my_admin.setVisibility(View.VISIBLE);
			} else {
				rl_my_admin.setVisibility(View.GONE);
			}

			// 设置头像
			if (!TextUtils.isEmpty(response.getUser_head_pic_url())) {
				// Picasso loads the avatar asynchronously, while the header background uses the
				// drawable the response supplies.
				Picasso.with(mainActivity).load(response.getUser_head_pic_url())
						.into(iv_user_header);
				iv_my_header_bg.setImageDrawable(response.getHeadBitmap());

				// Copies the avatar URL into the stored login response and saves it as JSON under
				// login_response with a synchronous commit, so the saved login record carries the
				// current picture.
				if (loginResponse != null) {
					loginResponse
							.setUser_head_pic_url(response.getUser_head_pic_url());
					App.getInstance().getPreferences()
							.edit()
							.putString("login_response",
									JSON.toJSONString(loginResponse)).commit();
				}

			}
		} else {
			// Anonymous state: default avatar, the same image box-blurred as the header
			// background, a placeholder nickname, and every badge hidden.
			rl_my_admin.setVisibility(View.GONE);
			iv_user_header.setImageDrawable(getResources().getDrawable(
					R.drawable.erron_icon_user));
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.erron_icon_user);
			iv_my_header_bg.setImageDrawable(BitmapUtils.BoxBlurFilter(bmp));

			tv_nick_name.setText("匿名用户");
			tv_new_msg_count.setVisibility(View.INVISIBLE);
			tv_f_shop_count.setVisibility(View.INVISIBLE);
			tv_f_work_count.setVisibility(View.INVISIBLE);
			tv_friend_count.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void executeFunction() {
		// The token is checked again because the activity can call this directly, not only from
		// afterViews.
		if (TextUtils.isEmpty(App.getInstance().getToken())) {
			setViewsCount(null);
		} else {
			GetMyInfoTask getMyInfoTask = RoboGuice.getInjector(mainActivity)
					.getInstance(GetMyInfoTask.class);
			// Uses the plain handler rather than YsmjTaskHandlerImpl, so no activity is passed in.
			getMyInfoTask
					.execute(new AsyncTaskHandlerImpl<Void, Void, GetMyInfoResponse>() {
						@Override
						public void onTaskFinish(GetMyInfoResponse result) {
							super.onTaskFinish(result);
							// On success the result becomes the cache even when it is null.
							// setViewsCount stores a non-null result again.
							response = result;
							setViewsCount(result);
						}

						@Override
						public void onTaskFailed(GetMyInfoResponse result,
								Throwable exception) {
							super.onTaskFailed(result, exception);
							// On failure, whatever result came back is drawn. A null result draws
							// the anonymous layout but leaves the earlier cache in place.
							setViewsCount(result);
						}
					});
		}
	}

}
