/*
 * Opens the SQLite database myjbh.db at version 1 and makes sure its user and type tables exist,
 * both when the database is first created and when it is upgraded.
 */
package com.fenvirex.jiapinghui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	// 数据库名
	private static final String name = "myjbh.db";
	 //版本号
	private static final int version = 1;

	public DBHelper(Context context) {
		super(context, name, null, version);
	}
	@Override 
	public void onCreate(SQLiteDatabase db) {
		DBControl(db);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade reruns the same create-if-not-exists statements, so tables that already exist
		// keep their old columns and rows.
		DBControl(db);
	}
	//创建表
	private void DBControl(SQLiteDatabase db){
		// 创建用户表
		db.execSQL("create table if not exists "
				+ "user"
				+ "(id integer primary key autoincrement, uid integer,type text,count integer,level integer,username text,phone text)");
		db.execSQL("create table if not exists " + "type" + "(id integer primary key autoincrement, type text)");
	}
}
