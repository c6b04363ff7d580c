/*
 * A serializable data holder for one work. It carries the work's own fields (name, two prices,
 * share URL, content, picture list), its shop and manicurist, four counters, a distance and a
 * favorited flag, and exposes each through a plain getter and setter with no checks or derived
 * values.
 */
package com.quamelia.ysmj.mobile.module.opus.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * 作品实体
 * 
 */
public class Work implements Serializable {
	/**
	 * Fixed serial version: changing it makes previously serialized Work objects fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 2082768633734227224L;

	/**
	 * 作品ID
	 */
	private long work_id;
	/**
	 * 作品名称
	 */
	private String work_name;
	/**
	 * 作品价格
	 */
	private double work_price;
	/**
	 * 作品特价
	 */
	private double special_price;

	/**
	 * 作品分享链接
	 */
	private String work_url;
	/**
	 * 作品内容
	 */
	private String work_content;

	/**
	 * 作品照片列表
	 */
	private List<WorkPic> work_face_pic_list;

	/**
	 * 所属店铺ID
	 */
	private long shop_id;
	/**
	 * 所属店铺
	 */
	private String shop_name;

	/**
	 * 美甲师ID
	 */
	private long manicurist_id;
	/**
	 * 美甲师名称
	 */
	private String manicurist_name;
	/**
	 * 美甲师头像
	 */
	private String manicurist_head_pic_url;

	/**
	 * 作品收藏数
	 */
	private int work_favorite_count;
	/**
	 * 作品点赞数
	 */
	private int work_praise_count;
	/**
	 * 作品评论数
	 */
	private int work_discuss_count;
	/**
	 * 作品分享数
	 */
	private int work_share_count;
	
	/**
	 * 作品距离
	 */
	private int work_distance;

	/**
	 * 是否收藏作品
	 */
	private boolean is_favorited;

	public long getWork_id() {
		return work_id;
	}

	public void setWork_id(long work_id) {
		this.work_id = work_id;
	}

	public String getWork_name() {
		return work_name;
	}

	public void setWork_name(String work_name) {
		this.work_name = work_name;
	}

	/**
	 * Any double is accepted; no relation between work_price and special_price is enforced by this
	 * class, and each setter changes only its own field.
	 */
	public double getWork_price() {
		return work_price;
	}

	public void setWork_price(double work_price) {
		this.work_price = work_price;
	}

	public String getWork_content() {
		return work_content;
	}

	public void setWork_content(String work_content) {
		this.work_content = work_content;
	}

	/**
	 * Returns the stored list reference itself, so a caller that adds or removes pictures changes
	 * this Work's list; it is null until a list has been set.
	 */
	public List<WorkPic> getWork_face_pic_list() {
		return work_face_pic_list;
	}

	/**
	 * Keeps the caller's list as given, without copying, so the caller and this object share one
	 * list afterwards.
	 */
	public void setWork_face_pic_list(List<WorkPic> work_face_pic_list) {
		this.work_face_pic_list = work_face_pic_list;
	}

	public long getShop_id() {
		return shop_id;
	}

	public void setShop_id(long shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public long getManicurist_id() {
		return manicurist_id;
	}

	public void setManicurist_id(long manicurist_id) {
		this.manicurist_id = manicurist_id;
	}

	public String getManicurist_name() {
		return manicurist_name;
	}

	public void setManicurist_name(String manicurist_name) {
		this.manicurist_name = manicurist_name;
	}

	public String getManicurist_head_pic_url() {
		return manicurist_head_pic_url;
	}

	public void setManicurist_head_pic_url(String manicurist_head_pic_url) {
		this.manicurist_head_pic_url = manicurist_head_pic_url;
	}

	/**
	 * The four counters are plain ints: setters take any value, negative included, and nothing
	 * here increments them or keeps them in step with is_favorited.
	 */
	public int getWork_favorite_count() {
		return work_favorite_count;
	}

	public void setWork_favorite_count(int work_favorite_count) {
		this.work_favorite_count = work_favorite_count;

	}

	/**
	 * The doubled "Is" comes from the JavaBean rule for boolean getters, "is" plus the capitalised
	 * field name, applied to a field that already starts with is_.
	 */
	public boolean isIs_favorited() {
		return is_favorited;
	}

	public void setIs_favorited(boolean is_favorited) {
		this.is_favorited = is_favorited;
	}

	public String getWork_url() {
		return work_url;
	}

	public void setWork_url(String work_url) {
		this.work_url = work_url;
	}

	public int getWork_praise_count() {
		return work_praise_count;
	}

	public void setWork_praise_count(int work_praise_count) {
		this.work_praise_count = work_praise_count;
	}

	public int getWork_discuss_count() {
		return work_discuss_count;
	}

	public void setWork_discuss_count(int work_discuss_count) {
		this.work_discuss_count = work_discuss_count;
	}

	public int getWork_share_count() {
		return work_share_count;
	}

	public void setWork_share_count(int work_share_count) {
		this.work_share_count = work_share_count;
	}

	/**
	 * Only an int is stored; no unit or rounding rule is applied here.
	 */
	public int getWork_distance() {
		return work_distance;
	}

	public void setWork_distance(int work_distance) {
		this.work_distance = work_distance;
	}

	public double getSpecial_price() {
		return special_price;
	}

	public void setSpecial_price(double special_price) {
		this.special_price = special_price;
	}

}
