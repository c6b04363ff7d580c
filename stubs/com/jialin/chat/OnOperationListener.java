/*
 * Stand-in for the chat library's OnOperationListener (com.jialin.chat): what the input bar
 * reports, a text to send, a chosen face or a chosen function.
 */
package com.jialin.chat;

public interface OnOperationListener {
    void send(String content);

    void selectedFace(String content);

    void selectedFuncation(int index);
}
