/*
 * Serializable data holder for one list entry: title, summary, time, image URL, type, column id,
 * item id, content URL and a VIP flag. It has only plain getters and setters and no logic.
 * Serializable lets instances be passed whole between components.
 */
package com.fenvirex.jiapinghui.MainAcivity;

import java.io.Serializable;

public class NewsBean implements Serializable {
	/**
	 * MyListViewAdapter reads this as "0" or "1" to hide or show the VIP badge.
	 */
	private String isVip;
	private String title;  //新闻列表标题
	private String gongSiJianJie;  //新闻摘要
	private String time;  //发布时间
	private String imageUrl;  //图片路径
	private String type;  //新闻类型
	private int col_id;
	private String new_id;  //新闻ID
	private String contentUrl;  //新闻网页内容
	
	public String getIsVip() {
		return isVip;
	}
	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}
	
	public NewsBean(){
		
	}
	
	/**
	 * This constructor does not set isVip, which stays null. It must be assigned through setIsVip
	 * before MyListViewAdapter binds the item, because getView calls equals on it.
	 */
	public NewsBean(String title, String gongSiJianJie, String time,String imageUrl,String type,int col_id,String new_id,String contentUrl ) {
		super();
		this.title = title;
		this.gongSiJianJie = gongSiJianJie;
		this.time = time;
		this.imageUrl = imageUrl;
		this.type=type;
		this.col_id=col_id;
		this.new_id=new_id;
		this.contentUrl=contentUrl;
	}
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getGongSiJianJie() {
		return gongSiJianJie;
	}
	public void setGongSiJianJie(String gongSiJianJie) {
		this.gongSiJianJie = gongSiJianJie;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getCol_id() {
		return col_id;
	}
	public void setCol_id(int col_id) {
		this.col_id = col_id;
	}
	public String getNew_id() {
		return new_id;
	}
	public void setNew_id(String new_id) {
		this.new_id = new_id;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	
}
