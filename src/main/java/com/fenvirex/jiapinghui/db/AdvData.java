/*
 * ActiveAndroid model for rows of the AdvDatas table; its id field is stored in column Ids, which
 * is separate from the Id column that Model keeps for every row.
 */
package com.fenvirex.jiapinghui.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "AdvDatas")
public class AdvData extends Model {

	@Column(name="Ids")
	public int id;
	@Column(name = "Title")
	public String title;
	@Column(name = "Pic")
	public String pic;
	@Column(name = "Url")
	public String url;
	
}
