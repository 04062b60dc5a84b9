/*
 * ActiveAndroid model for rows of the NewsDetailsDatas table, holding one news item's title,
 * intro, content, time, picture, share link, click count and two ids. Each column maps to a public
 * field, and each getter and setter reads or writes that same field with no checks or conversion.
 */
package com.fenvirex.jiapinghui.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "NewsDetailsDatas")
public class NewsDetailsData extends Model {
	/**
	 * news_id and col_id are separate integer columns; nothing in this class links one to the
	 * other.
	 */
	@Column(name = "News_id")
	public int news_id;
	@Column(name = "Content")
	public String content;
	@Column(name = "Induce")
	public String induce;
	@Column(name = "Clicks")
	public int clicks;
	@Column(name = "Share_url")
	public String share_url;

	@Column(name = "Col_id")
	public int col_id;
	/**
	 * The time is kept as text exactly as it is given; nothing here parses it into a date.
	 */
	@Column(name = "Time")
	public String time;
	@Column(name = "Picture")
	public String picture;
	
	
	@Column(name = "Title")
	public String title;
	public String getInduce() {
		return induce;
	}

	public void setInduce(String induce) {
		this.induce = induce;
	}


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCol_id() {
		return col_id;
	}

	public void setCol_id(int col_id) {
		this.col_id = col_id;
	}

	public int getClicks() {
		return clicks;
	}

	public void setClicks(int clicks) {
		this.clicks = clicks;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public int getNews_id() {
		return news_id;
	}

	public void setNews_id(int news_id) {
		this.news_id = news_id;
	}

	
}
