package kr.zalnobex.me.commonlib.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import kr.zalnobex.me.commonlib.android.conf.AppCommonSettingVar;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * Each schema entry is a map: "create" holds the DDL that onCreate runs, "dropTable" a table name,
 * and "upgrade" one SQL statement.
 */
public final class DataHelper extends SQLiteOpenHelper
{
	private ArrayList<HashMap<String, String>>	schema;

	public DataHelper(Context context, String dbName, int dbVer, ArrayList<HashMap<String, String>> schema)
	{
		super(context, dbName, null, dbVer);
		if(DebugLog.enabled)DebugLog.log(this, "ZalnoBexDataHelper DB_NAME " + dbName + ", ver " + dbVer);
		this.schema = schema;
	}

	public DataHelper(Context context, ArrayList<HashMap<String, String>> schema)
	{
		// Name and version are read from AppCommonSettingVar once, here.
		super(context, AppCommonSettingVar.dbName, null, AppCommonSettingVar.dbVersion);
		this.schema = schema;
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		DebugLog.log("DataHelper", "DataHelper  1 onCreate ");

		// The first failing statement stops the loop and is rethrown, so the open fails, nothing is
		// kept and the next open creates the tables again.
		try
		{
			// 스키마 생성하기
			for (int i = 0; i < this.schema.size(); i++)
			{
				// execute DDL
				db.execSQL(this.schema.get(i).get("create"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int currentVersion, int newVersion)
	{
		DebugLog.log("DataHelper", "DataHelper  1 onUpgrade ");

		int i = 0;

		try
		{
			// Version numbers are ignored, so every upgrade walks all entries. A drop reruns
			// onCreate, which replays every create statement, so those statements must tolerate
			// tables that already exist.
			for (i = 0; i < this.schema.size(); i++)
			{
				final String DB_DROP_KEY = "dropTable";
				final String DB_UPGRADE_KEY = "upgrade";
				// a non-empty drop entry wins over an upgrade entry
				if(this.schema.get(i).containsKey(DB_DROP_KEY) && !"".equals(this.schema.get(i).get(DB_DROP_KEY))){
					String strCmd = String.format("DROP TABLE IF EXISTS %s", this.schema.get(i).get(DB_DROP_KEY));
					if(DebugLog.enabled) DebugLog.log("DataHelper","DataHelper  1 DB_DROP_KEY strCmd "+ strCmd);
					db.execSQL(strCmd);
					onCreate(db);
				}else if(this.schema.get(i).containsKey(DB_UPGRADE_KEY) && !"".equals(this.schema.get(i).get(DB_UPGRADE_KEY))){
					String strCmd = this.schema.get(i).get(DB_UPGRADE_KEY);
					if(DebugLog.enabled) DebugLog.log("DataHelper","DataHelper  2 DB_UPGRADE_KEY strCmd "+ strCmd);
					db.execSQL(strCmd);
				}
			}
		}
		catch (Exception e)
		{
			// Rethrown, so the open fails and the version stays; the next open upgrades again.
			e.printStackTrace();
			throw e;
		}
	}
}
