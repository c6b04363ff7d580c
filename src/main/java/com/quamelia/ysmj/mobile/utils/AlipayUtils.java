/*
 * Builds the order text for Alipay mobile payment. It quotes each value in a fixed key order and
 * appends fixed service, payment type, charset and timeout pairs; the signature is added
 * separately.
 */
package com.quamelia.ysmj.mobile.utils;

import so.laji.android.utils.StringUtils;

/**
 * 支付宝支付
 */
public class AlipayUtils {

    /**
     * 拼接支付宝移动支付的订单信息(签名由服务器给出)
     */
    public static String getOrderInfo(String subject, String body, String total_fee, String partner, String seller_id,
                                      String out_trade_no, String notify_url) {
        // The order of keys and values here is the order of the text; changing it changes the
        // string the server-side signature was made over.
        return StringUtils.join("partner=\"", partner, "\"&seller_id=\"", seller_id, "\"&out_trade_no=\"", out_trade_no,
                "\"&subject=\"", subject, "\"&body=\"", body, "\"&total_fee=\"", total_fee, "\"&notify_url=\"", notify_url,
                "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"");
    }
}
