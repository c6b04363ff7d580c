/*
 * Response body for the advert request, carrying the banner advert list next to the fields
 * inherited from BaseResponse; BannerAdLoadTask fills it by JSON parsing and reads the list only
 * on a success code.
 */
package com.quamelia.ysmj.mobile.module.main.response;

import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.module.main.entity.BannerAd;

import java.util.List;

/**广告请求响应数据封装
 * @ClassName: BannerAdResponse
 */
public class BannerAdResponse extends BaseResponse {

    private static final long serialVersionUID = 7177394693955319611L;
    
    //广告list
    private List<BannerAd> list;

    /**
     * @return list
     */
    public List<BannerAd> getList() {
        return list;
    }

    /**
     * @param list
     */
    public void setList(List<BannerAd> list) {
        this.list = list;
    }
    
    
}
