/*
 * Carries the server's answer for the general membership card list: the BaseResponse status fields
 * plus a list of GeneralCard entries, which GeneralCardListTask fills by parsing JSON into this
 * class.
 */
package com.quamelia.ysmj.mobile.module.user.response;

import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.module.user.entitys.GeneralCard;

import java.util.List;

/**
 * @Description : 全店通用会员卡列表
 */
public class GeneralCardListResponse extends BaseResponse {

    private static final long serialVersionUID = -8359967778651515641L;


    /**
     * Stays null when the parsed JSON has no list key, so callers should check it before
     * iterating.
     */
    private List<GeneralCard> list;

    public List<GeneralCard> getList() {
        return list;
    }

    public void setList(List<GeneralCard> list) {
        this.list = list;
    }
}
