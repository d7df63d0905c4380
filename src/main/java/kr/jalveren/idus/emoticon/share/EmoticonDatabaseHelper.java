/*
 * Builds the database schema for the DbAdapter base class. loadSchema returns one map per table,
 * in a fixed order. Each map holds a "create" statement built by AndroidUtils.createTableSql from
 * a column-key array in EmoticonFieldNames. Every table except FAV_TABLE also gets a "dropTable"
 * entry naming the table. The two constructors only pass an Activity or a Context up to DbAdapter.
 * EmoticonImageSaveTask builds this helper from a Context and inserts rows into IMAGE_TABLE.
 */
package kr.jalveren.idus.emoticon.share;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import kr.zalnobex.me.commonlib.android.db.DbAdapter;
import kr.zalnobex.me.commonlib.android.util.AndroidUtils;
import kr.jalveren.idus.emoticon.data.EmoticonFieldNames;

public final class EmoticonDatabaseHelper extends DbAdapter {

	public EmoticonDatabaseHelper(Activity activity) {
		super(activity);
	}

	public EmoticonDatabaseHelper(Context context) {
		super(context);
	}

	/**
	 * Each call builds a new list in this order: IMAGE_TABLE, FAV_TABLE, TIME_TABLE, then
	 * TEMP1_TABLE through TEMP5_TABLE. Any code that walks the list sees the tables in that order.
	 */
	@Override
	public ArrayList<HashMap<String, String>> loadSchema() {

		ArrayList<HashMap<String, String>> ret = new ArrayList<HashMap<String, String>>();

		// EmoticonImageSaveTask inserts into this table with the same imageKeys array, so changing
		// that array changes both this schema and that insert.
		HashMap<String, String> sdcard = new HashMap<String, String>();
		sdcard.put(
				"create",
				AndroidUtils.createTableSql("IMAGE_TABLE",
						EmoticonFieldNames.imageKeys));
		sdcard.put("dropTable", "IMAGE_TABLE");

		ret.add(sdcard);
		
		// Only a "create" entry is set here. Unlike the other six maps, FAV_TABLE gets no
		// "dropTable" key.
		HashMap<String, String> favorite = new HashMap<String, String>();
		favorite.put(
				"create",
				AndroidUtils.createTableSql("FAV_TABLE",
						EmoticonFieldNames.favoriteKeys));

		ret.add(favorite);
		
		HashMap<String, String> dummytable = new HashMap<String, String>();
		dummytable.put(
				"create",
				AndroidUtils.createTableSql("TIME_TABLE",
						EmoticonFieldNames.favoriteKeysSecond));
		dummytable.put("dropTable", "TIME_TABLE");

		ret.add(dummytable);
		
		// TEMP1_TABLE through TEMP5_TABLE each take their own contentKeys array, from the first to
		// the fifth.
		HashMap<String, String> dummy1table = new HashMap<String, String>();
		dummy1table.put(
				"create",
				AndroidUtils.createTableSql("TEMP1_TABLE",
						EmoticonFieldNames.contentKeys));
		dummy1table.put("dropTable", "TEMP1_TABLE");

		ret.add(dummy1table);
		
		HashMap<String, String> dummy2table = new HashMap<String, String>();
		dummy2table.put(
				"create",
				AndroidUtils.createTableSql("TEMP2_TABLE",
						EmoticonFieldNames.contentKeysSecond));
		dummy2table.put("dropTable", "TEMP2_TABLE");

		ret.add(dummy2table);
		
		HashMap<String, String> dummy3table = new HashMap<String, String>();
		dummy3table.put(
				"create",
				AndroidUtils.createTableSql("TEMP3_TABLE",
						EmoticonFieldNames.contentKeysThird));
		dummy3table.put("dropTable", "TEMP3_TABLE");

		ret.add(dummy3table);
		
		HashMap<String, String> dummy4table = new HashMap<String, String>();
		dummy4table.put(
				"create",
				AndroidUtils.createTableSql("TEMP4_TABLE",
						EmoticonFieldNames.contentKeysFourth));
		dummy4table.put("dropTable", "TEMP4_TABLE");

		ret.add(dummy4table);
		
		HashMap<String, String> dummy5table = new HashMap<String, String>();
		dummy5table.put(
				"create",
				AndroidUtils.createTableSql("TEMP5_TABLE",
						EmoticonFieldNames.contentKeysFifth));
		dummy5table.put("dropTable", "TEMP5_TABLE");

		ret.add(dummy5table);
		
		return ret;
	}
}
