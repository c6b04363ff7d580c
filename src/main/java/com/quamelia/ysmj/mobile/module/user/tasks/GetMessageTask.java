/*
 * Reads locally stored messages through LitePal in one of three modes chosen by the setters before
 * the task runs. With toUserId set, it returns the conversation rows involving that user and marks
 * them read. Otherwise type 1 returns the current user's type-1 messages newest first, also marked
 * read. Any other type runs a grouped raw SQL query that yields one row per sender, and builds
 * XgMessage objects from the cursor. Null comes back when nobody is logged in, on error, or when
 * the grouped query finds no rows.
 */
package com.quamelia.ysmj.mobile.module.user.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.module.user.entitys.XgMessage;
import com.quamelia.ysmj.mobile.module.user.response.LoginResponse;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import so.laji.android.core.task.BaseHandlerAsyncTask;

/**
 * @Description : 获取消息
 */
public class GetMessageTask extends
        BaseHandlerAsyncTask<Void, Void, List<XgMessage>> {
    @Inject
    private Context context;
    /**
     * The default of 1 selects the plain listing that marks messages read.
     */
    private int type = 1;

    /**
     * -1 means no conversation partner, and any other value, 0 included, selects conversation
     * mode.
     */
    private long toUserId = -1;

    @Override
    protected String taskName() {
        return "获取消息";
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected List<XgMessage> doInBackground(Void... params) {
        Cursor cursor = null;
        try {
            LoginResponse loginResponse = App.getInstance().getLoginResponse();
            List<XgMessage> messages = null;
            List<XgMessage> newsList = null;
            if (loginResponse != null) {
                // Conversation mode is checked before type, so a set toUserId overrides setType.
                if (toUserId != -1) {
                    // Matches rows where the partner is sender or recipient, with no type filter
                    // or order clause.
                    messages = DataSupport
                            .where("from_user_id = ? or to_user_id = ?", String.valueOf(toUserId), String.valueOf(toUserId))
                            .find(XgMessage.class);
                    if(messages != null && !messages.isEmpty()){
                        for (XgMessage message : messages) {
                            // One update per message by id, so n messages cost n writes, and the
                            // returned objects keep the read_flag they were loaded with.
                            ContentValues values = new ContentValues();
                            values.put("read_flag", 1);
                            int ret = DataSupport.update(XgMessage.class, values, message.getId());
                            Log.d("更新状态 > " + ret);
                        }
                    }
                    // Returned even when empty.
                    return messages;
                } else {
                    if (type == 1) {
                        // Sorted by time descending, and only rows for the logged-in user_id
                        // match.
                        messages = DataSupport
                                .where("type = ? and user_id = ?", String.valueOf(type), String.valueOf(loginResponse.getUser_id()))
                                .order("time desc")
                                .find(XgMessage.class);
                        // Marks each listed message read, the same way as conversation mode.
                        for (XgMessage message : messages) {
                            ContentValues values = new ContentValues();
                            values.put("read_flag", 1);
                            int ret = DataSupport.update(XgMessage.class, values, message.getId());
                            Log.d("更新状态 > " + ret);
                        }
                        return messages;
                    } else {
                        // Groups by from_user_id so each partner who wrote gives one row, and
                        // drops the group of the current user's own sent messages. The ids are
                        // numbers appended directly into the SQL text.
                        StringBuilder sql = new StringBuilder();
                        // SQLite takes the other columns from one row of each group, and order by
                        // then sorts those rows by time.
                        sql.append("select * from xgmessage where type = ");
                        sql.append(type);
                        sql.append(" and user_id = ");
                        sql.append(loginResponse.getUser_id());
                        sql.append(" group by from_user_id");
                        sql.append(" having from_user_id <> ");
                        sql.append(loginResponse.getUser_id());
                        sql.append(" order by time desc");
                        // Kept in the outer variable so the finally block can close it on every
                        // path.
                        cursor  = DataSupport.findBySQL(sql.toString());
                        newsList = new ArrayList<XgMessage>();
                        // moveToFirst is false for an empty result, which falls through to return
                        // null rather than an empty list.
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                XgMessage message = new XgMessage();
                                // Columns are looked up by name on every row and must exist in
                                // xgmessage; getColumnIndex gives -1 for an absent name.
                                String action = cursor.getString(cursor.getColumnIndex("action"));
                                message.setAction(action);
                                String forward = cursor.getString(cursor.getColumnIndex("forward"));
                                message.setForward(forward);
                                String title = cursor.getString(cursor.getColumnIndex("title"));
                                message.setTitle(title);
                                String content = cursor.getString(cursor.getColumnIndex("content"));
                                message.setContent(content);
                                String time = cursor.getString(cursor.getColumnIndex("time"));
                                message.setTime(time);
                                long user_id = cursor.getLong(cursor.getColumnIndex("user_id"));
                                message.setUser_id(user_id);
                                long from_user_id = cursor.getLong(cursor.getColumnIndex("from_user_id"));
                                message.setFrom_user_id(from_user_id);
                                long to_user_id = cursor.getLong(cursor.getColumnIndex("to_user_id"));
                                message.setTo_user_id(to_user_id);

                                // This local type hides the field only inside the loop, and the
                                // field keeps its value.
                                int type = cursor.getInt(cursor.getColumnIndex("type"));
                                message.setType(type);
                                // Stored as an integer, where 1 becomes true and any other value
                                // false.
                                int send_succes = cursor.getInt(cursor.getColumnIndex("send_succes"));
                                message.setSend_succes(send_succes == 1);
                                String from_user_head_pic_url = cursor.getString(cursor.getColumnIndex("from_user_head_pic_url"));
                                message.setFrom_user_head_pic_url(from_user_head_pic_url);
                                String user_head_pic_url = cursor.getString(cursor.getColumnIndex("user_head_pic_url"));
                                message.setUser_head_pic_url(user_head_pic_url);
                                String nick_name = cursor.getString(cursor.getColumnIndex("nick_name"));
                                message.setNick_name(nick_name);
                                // These hand-built objects get no id from the row, and unlike the
                                // other modes they are not marked read.
                                newsList.add(message);
                            } while (cursor.moveToNext());
                            cursor.close();
                            return newsList;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors leave the method returning null with the cause stored.
            this.exception = e;
            Log.e(e);
        } finally {
            // The grouped query's cursor is closed also when it has no rows or reading it throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Any value other than 1 selects the grouped sender query, unless toUserId is set.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Pass -1 to return to the type-based modes.
     */
    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }
}
