/*
 * Stand-in for the chat library's MessageInputToolBox (com.jialin.chat): the input bar under the
 * chat list (message_input_tool_box); its send button hands the typed text to the
 * OnOperationListener, clears the field and shows the last message.
 */
package com.jialin.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quamelia.ysmj.R;

public class MessageInputToolBox extends LinearLayout {
    private final EditText editText;
    private ListView listView;
    private OnOperationListener listener;

    public MessageInputToolBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.message_input_tool_box, this);
        editText = (EditText) findViewById(R.id.messageEditText);
        findViewById(R.id.sendButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (content.trim().length() > 0 && listener != null) {
                    editText.setText("");
                    listener.send(content);
                    if (listView != null) {
                        listView.setSelection(listView.getCount() - 1);
                    }
                }
            }
        });
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    /** Hides the keyboard. */
    public void hide() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
