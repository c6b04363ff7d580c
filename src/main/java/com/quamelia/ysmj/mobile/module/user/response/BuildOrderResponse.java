/*
 * Payment order returned by the server: the Alipay order fields plus a signature. The values go
 * into AlipayUtils.getOrderInfo and then are paired with sign and sign_type. OrderMessage extends
 * it, so a pushed order carries the same fields.
 */
package com.quamelia.ysmj.mobile.module.user.response;

import com.quamelia.ysmj.mobile.api.BaseResponse;

/**
 * 支付宝订单: 服务器给出的订单字段和签名
 */
public class BuildOrderResponse extends BaseResponse {
	private static final long serialVersionUID = 926932650219630255L;

	private String subject;
	private String body;
	/**
	 * A string, so the amount reaches the order text exactly as the server wrote it, with no float
	 * formatting.
	 */
	private String total_fee;
	private String partner;
	private String seller_id;
	private String out_trade_no;
	private String notify_url;
	/**
	 * Computed by the server over the order fields, so the order text must be rebuilt with these
	 * exact values for the signature to match.
	 */
	private String sign;
	private String sign_type;


	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSign_type() {
		return sign_type;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}
}
