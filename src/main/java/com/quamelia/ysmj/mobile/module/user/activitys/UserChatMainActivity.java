/*
 * Shows a chat with one user: a message list filled from GetMessageTask and an input box whose
 * send action adds the message locally, then posts it with SendMsgTask. afterViews reads the login
 * response, sets up the list (which starts the history load) and the input box, and registers
 * ReceiveBroadCast for the list-update action; onDestroy unregisters it. Each sent message gets a
 * random id that the send callbacks use to find it again and mark state 1 on success or 2 on
 * failure. Every history reload clears the adapter and rebuilds it from the server's list.
 */
package com.quamelia.ysmj.mobile.module.user.activitys;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;
import com.quamelia.ysmj.mobile.module.main.tasks.YsmjTaskHandlerImpl;
import com.quamelia.ysmj.mobile.module.user.entitys.XgMessage;
import com.quamelia.ysmj.mobile.module.user.response.LoginResponse;
import com.quamelia.ysmj.mobile.module.user.tasks.GetMessageTask;
import com.quamelia.ysmj.mobile.module.user.tasks.SendMsgTask;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;
import com.jialin.chat.Message;
import com.jialin.chat.MessageAdapter;
import com.jialin.chat.MessageInputToolBox;
import com.jialin.chat.OnOperationListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.RoboGuice;

import so.laji.android.utils.DateUtils;

/**
 * 好友聊天界面
 */
@EActivity(R.layout.activity_chat_main_layout)
@RoboGuice
public class UserChatMainActivity extends BaseActivity{

    @Inject
    private Context context;

    @Extra("user_id")
    protected long user_id;//聊天对象的id

    @Extra("nick_name")
    protected String nick_name;//聊天对象的昵称

    @Extra("user_head_pic_url")
    protected String user_head_pic_url;//聊天对象的头像URL

    private ListView listView;

    private MessageAdapter adapter;

    private MessageInputToolBox box;

    /**
     * Read once in afterViews; when it is null, messages are built with an empty own avatar URL.
     */
    private LoginResponse loginResponse;

    /**
     * Created and registered in afterViews; onDestroy unregisters it only if it was created.
     */
    private ReceiveBroadCast receiveBroadCast;

    @AfterViews
    protected void afterViews(){
        initTitleBar();
        setTitleText(nick_name);
        setRightBtnVisibility(View.GONE);
        // Read before the list and input box are set up, because both message builders use it.
        loginResponse = App.getInstance().getLoginResponse();
        initListView();
        initMessageInputToolBox();
        //在Activity中注册一个Receiver
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quamelia.ysmj.activity.UPDATE_CHAT_LISTVIEW");//更新列表的action
        registerReceiver(receiveBroadCast, filter);
    }

    @SuppressLint("ShowToast")
    private void initMessageInputToolBox() {
        box = (MessageInputToolBox) findViewById(R.id.messageInputToolBox);
        box.setListView(listView);
        box.setOnOperationListener(new OnOperationListener() {

            @Override
            public void send(String content) {
                // The random id is captured by the send callbacks, which search the adapter for it
                // because the list can change while the request runs.
                final long radomId = new Random().nextLong();
                Log.d("randomId = ", radomId);
                Message message = new Message(0, 0, "", loginResponse != null ? loginResponse.getUser_head_pic_url() : "", "", user_head_pic_url, content, true, true, new Date());
                message.setId(radomId);
                // The message is shown at once, before the server replies, and the list scrolls to
                // it.
                adapter.getData().add(message);
                adapter.notifyDataSetChanged();
                listView.setSelection(listView.getCount() - 1);
                SendMsgTask sendMsgTask = roboguice.RoboGuice.getInjector(context).getInstance(SendMsgTask.class);
                sendMsgTask.setContent(content);
                sendMsgTask.setTo_user_id(user_id);
                sendMsgTask.execute(new YsmjTaskHandlerImpl<Void, Void, Boolean>(context) {
                    @Override
                    public void onTaskFailed(Boolean result, Throwable exception) {
                        super.onTaskFailed(result, exception);
                        // On failure the first message with the matching id gets the result flag
                        // and state 2, then the loop stops.
                        for (Message _message : adapter.getData()) {
                            Log.d("_message = ", _message.getContent(), "_message > id = ", _message.getId());
                            if (_message.getId() != null && _message.getId().longValue() == radomId) {
                                _message.setSendSucces(result);
                                _message.setState(2);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onTaskFinish(Boolean result) {
                        super.onTaskFinish(result);
                        // On success the matching message gets the result flag and state 1.
                        for (Message _message : adapter.getData()) {
                            if (_message.getId() != null && _message.getId().longValue() == radomId) {
                                _message.setSendSucces(result);
                                _message.setState(1);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                });

            }

            @Override
            public void selectedFuncation(int index) {

            }

            @Override
            public void selectedFace(String content) {

            }
        });
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.messageListview);
        getMessageData();
        adapter = new MessageAdapter(this, new ArrayList<Message>());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the input box; returning false lets the list still
                // scroll.
                box.hide();
                return false;
            }
        });
        listView.setSelection(listView.getCount() - 1);
    }

    private void getMessageData() {
        // Used for the first load and for every broadcast; each call starts a new request.
        GetMessageTask getMessageTask = roboguice.RoboGuice.getInjector(context).getInstance(GetMessageTask.class);
        getMessageTask.setToUserId(user_id);
        getMessageTask.setType(2);
        getMessageTask.execute(new YsmjTaskHandlerImpl<Void, Void, List<XgMessage>>(context) {
            @Override
            public void onTaskFinish(List<XgMessage> result) {
                super.onTaskFinish(result);
                // A null or empty result keeps the current list as it is.
                if (result != null && !result.isEmpty()) {
                    // Clearing first keeps repeated reloads from duplicating messages.
                    adapter.getData().clear();
                    for (XgMessage xgMessage : result) {
                        // The flag passed is true when the message's recipient is this chat's
                        // user, that is, when the logged-in user sent it; both branches use the
                        // same avatars.
                        if (xgMessage.getTo_user_id() == user_id) {
                            Message message = new Message(0, 1, "", loginResponse != null ? loginResponse.getUser_head_pic_url() : "", "", user_head_pic_url, xgMessage.getContent(), true, xgMessage.getSend_succes(), DateUtils.parseDate(xgMessage.getTime()));
                            adapter.getData().add(message);
                        } else {
                            Message message = new Message(0, 1, "", loginResponse != null ? loginResponse.getUser_head_pic_url() : "", "", user_head_pic_url, xgMessage.getContent(), false, xgMessage.getSend_succes(), DateUtils.parseDate(xgMessage.getTime()));
                            adapter.getData().add(message);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Scrolls to the newest message after a reload.
                    listView.setSelection(listView.getCount() - 1);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //解除注册Receiver
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
        }
    }

    /**
     * An inner class, so onReceive can call the activity's getMessageData.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
           getMessageData();
        }
    }
}
