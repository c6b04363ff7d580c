/*
 * Stand-in for the chat library's Message (com.jialin.chat): one chat bubble. state is 0 while
 * sending, 1 once sent and 2 when sending failed.
 */
package com.jialin.chat;

import java.util.Date;

public class Message {
    private Long id;
    private Integer type;
    private Integer state;
    private String fromUserName;
    private String fromUserAvatar;
    private String toUserName;
    private String toUserAvatar;
    private String content;
    private Boolean isSend;
    private Boolean sendSucces;
    private Date time;

    public Message(Integer type, Integer state, String fromUserName, String fromUserAvatar, String toUserName,
                   String toUserAvatar, String content, Boolean isSend, Boolean sendSucces, Date time) {
        this.type = type;
        this.state = state;
        this.fromUserName = fromUserName;
        this.fromUserAvatar = fromUserAvatar;
        this.toUserName = toUserName;
        this.toUserAvatar = toUserAvatar;
        this.content = content;
        this.isSend = isSend;
        this.sendSucces = sendSucces;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setSendSucces(Boolean sendSucces) {
        this.sendSucces = sendSucces;
    }

    /** True for a message the user sent, shown on the right. */
    public Boolean getIsSend() {
        return isSend;
    }

    /** The avatar of whoever wrote the message. */
    public String getAvatar() {
        return isSend ? fromUserAvatar : toUserAvatar;
    }

    public Date getTime() {
        return time;
    }
}
