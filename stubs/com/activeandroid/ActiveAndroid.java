// Stand-in for ActiveAndroid (the library is not served by any reachable registry): initialize opens the
// database named by the manifest meta-data AA_DB_NAME and creates a table for each class listed in AA_MODELS.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;

public final class ActiveAndroid {

	public static void initialize(Context context) {
		Bundle meta;
		try {
			meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		SQLiteDatabase db = context.openOrCreateDatabase(meta.getString("AA_DB_NAME"), 0, null);
		for (String name : meta.getString("AA_MODELS", "").split(",")) {
			try {
				Class<?> model = Class.forName(name.trim());
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
						.append(model.getAnnotation(Table.class).name())
						.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
				for (Field field : model.getFields()) {
					Column column = field.getAnnotation(Column.class);
					if (column != null) {
						boolean number = field.getType() == int.class || field.getType() == long.class;
						sql.append(", ").append(column.name()).append(number ? " INTEGER" : " TEXT");
					}
				}
				db.execSQL(sql.append(")").toString());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		db.close();
	}
}
