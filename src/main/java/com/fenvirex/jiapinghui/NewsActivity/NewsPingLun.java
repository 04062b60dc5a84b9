/*
 * Holder for one comment as parsed from the comments response; each field keeps the JSON key name
 * it came from and has only a getter.
 */
package com.fenvirex.jiapinghui.NewsActivity;

/**
 * 一条评论
 */
public class NewsPingLun {
	private int id;
	private String u_nike_name;
	private String content;
	private String adddate;
	/**
	 * Copied from the is_self integer as is; no values are interpreted here.
	 */
	private int is_self;
	private String u_pho;

	public NewsPingLun(int id, String u_nike_name, String content, String adddate,
			int is_self, String u_pho) {
		this.id = id;
		this.u_nike_name = u_nike_name;
		this.content = content;
		this.adddate = adddate;
		this.is_self = is_self;
		this.u_pho = u_pho;
	}

	public int getId() {
		return id;
	}

	public String getU_nike_name() {
		return u_nike_name;
	}

	public String getContent() {
		return content;
	}

	public String getAdddate() {
		return adddate;
	}

	public int getIs_self() {
		return is_self;
	}

	public String getU_pho() {
		return u_pho;
	}
}
