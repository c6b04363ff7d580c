/*
 * Lists every remote endpoint the app calls, each bound to a full request URL built once when the
 * enum is loaded. Callers pick a constant and read getUrl(); the path is fixed per constant and
 * the host prefix comes from the instance field server.
 */
package com.quamelia.ysmj.mobile.api;

import so.laji.android.utils.StringUtils;

/**
 * 远程请求服务器接口
 * 
 */
public enum YsmjApi {

	reg("/api/reg"),
	getMobileVCode("/api/getMobileVCode"),
	getToken("/api/getToken"),
	login("/api/login"),
	getWorkList("/api/getWorkList"),
	getAdv("/api/getAdv"),
	getWorkDetail("/api/getWorkDetail"),
	workFollow("/api/workFollow"),
	workFavorite("/api/workFavorite"),
	workDiscuss("/api/workDiscuss"),
	workShare("/api/workShare"),
	verifyMobileVCode("/api/verifyMobileVCode"),
	modifyPassword("/api/modifyPassword"),
	getShopList("/api/getShopList"),
	getShopDetail("/api/getShopDetail"),
	getOrderList("/api/getOrderList"),
	getOrderAddress("/api/getOrderAddress"),
	addOutOrder("/api/addOutOrder"),
	addInOrder("/api/addInOrder"),
	cancelOrder("/api/cancelOrder"),
	getFriendList("/api/getFriendList"),
	deleteFriend("/api/deleteFriend"),
	friendShare("/api/friendShare"),
	getMyInfo("/api/getMyInfo"),
	updateHeadPic("/api/updateHeadPic"),
	updateUserInfo("/api/updateUserInfo"),
	updatePassword("/api/updatePassword"),
	sendMsg("/api/sendMsg"),
	addWork("/api/addWork"),
	workPraise("/api/workPraise"),
	userFollow("/api/userFollow"),
	consumeDetail("/api/consumeDetail"),
	myCardList("/api/myCardList"),
	pointsDetail("/api/pointsDetail"),
	generalCardList("/api/generalCardList"),
	buildOrder("/api/buildOrder");
	
	/**
	 * Java runs instance field initializers before the constructor body, so server already holds
	 * this prefix when the constructor joins it with the path.
	 */
	private String server="https://m.beauty-app.example";

   private String dev_server="http://mis.beauty-app.example:8081/ysmis";


	/**
	 * The path joined onto server, e.g. login becomes the server value followed by "/api/login";
	 * it never changes after construction.
	 */
	private String url;

	private YsmjApi(String url){
		this.url=StringUtils.join(new String[]{server,url});
	}

	public String getUrl(){
		return url;
	}


}
