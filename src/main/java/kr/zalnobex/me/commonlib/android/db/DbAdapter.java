/*
 * Wraps one SQLite database for subclasses, which supply the table schema through loadSchema. open
 * or openDefault loads that schema, builds a DataHelper and keeps the writable database it
 * returns. rawQuery, the query methods, insert, insertAll, delete and execRaw all work on that
 * handle, so they need a successful open first, and close ends their use. Rows come back as a list
 * of maps from each requested column name to its value as a string. Every data method catches its
 * own exceptions, logging or dropping them, so callers see an empty or partial list, false, or
 * nothing at all rather than an error.
 */
package kr.zalnobex.me.commonlib.android.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import kr.zalnobex.me.commonlib.android.conf.AppCommonSettingVar;
import kr.zalnobex.me.commonlib.android.util.DebugLog;
import kr.zalnobex.me.commonlib.android.util.StringUtils;

/**
 * 여러 테이블 처리하기 위해 여기서 스키마 정보 관리한다.
 */
public abstract class DbAdapter
{
	/**
	 * Static, so every DbAdapter instance shares it. open overwrites this and dbVersion, and an
	 * empty name passed to open falls back to the value held here.
	 */
	public static String	dbName		= AppCommonSettingVar.dbName;
	public static int		dbVersion	= AppCommonSettingVar.dbVersion;

	/**
	 * Set only by the Activity constructor; the Context constructor leaves it null.
	 */
	public Activity			activity	= null;
	/**
	 * Final and set once by a constructor; open and openDefault return null whenever it is null.
	 */
	private final Context	context;

	private final boolean	ready;

	/**
	 * Null until a successful open, and reset to null by close or by a failed open.
	 */
	private SQLiteDatabase	database	= null;

	private DataHelper		helper		= null;

	// 스키마 정보
	private ArrayList<HashMap<String, String>>	tables;

	/**
	 * Each map is one table entry: DataHelper runs its "create" value on creation and uses
	 * "dropTable" or "upgrade" on upgrade. It is called again on every open.
	 */
	abstract public ArrayList<HashMap<String, String>> loadSchema();

	public DbAdapter(Activity activity)
	{
		this.activity = activity;
		this.ready = true;
		this.context = this.activity.getBaseContext();
	}

	public DbAdapter(Context context)
	{
		this.ready = true;
		this.context = context;
	}

	private boolean isDatabaseOpen()
	{
		// All three must hold. A database closed elsewhere counts as not open, so the next open
		// fetches a new handle from the helper it already has.
		return (database != null) && ( helper != null) && this.database.isOpen();
	}

	/**
	 * Runs sql with no bind arguments and copies the named columns of each row as strings. Every
	 * name in DB_COLUMNS must be in the result: a missing one gives index -1, getString then
	 * fails, the catch logs it and only the rows read so far are returned.
	 */
	public final ArrayList<HashMap<String, String>> rawQuery(String sql, String[] DB_COLUMNS)
	{
		Cursor cursor = null;
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try
		{
			DebugLog.log("rawSql ", " sql " + sql);
			// sql reaches SQLite exactly as written, so any values inside it must already be
			// quoted and escaped by the caller.
			cursor = database.rawQuery(sql,null);

			if (cursor != null)
			{

				if (cursor.getCount() > 0)
				{
					// A new cursor sits before the first row, so moveToFirst is needed before the
					// do-while reads that row and then advances.
					cursor.moveToFirst();
					do
					{
						HashMap<String, String> rowData = new HashMap<String, String>();
						for (int i = 0; i < DB_COLUMNS.length; i++)
						{
							rowData.put(DB_COLUMNS[i], cursor.getString(cursor.getColumnIndex(DB_COLUMNS[i])));
						}
						data.add(rowData);
					} while (cursor.moveToNext());
				} else
				{
					data = new ArrayList<HashMap<String, String>>();
				}
			} else
			{
				data = new ArrayList<HashMap<String, String>>();
			}
		} catch (Exception e)
		{
			if(cursor != null)cursor.close();
			DebugLog.log(e);
		}
		// Reached on both the normal path and the failure path, so the cursor is closed even when
		// reading stopped early.
		if(cursor != null) cursor.close();
		DebugLog.log("PaceDbAdapter getDbList", "value  " + data.size());
		return data;
	}

	/**
	 * Runs a DISTINCT select of all columns on tableName, with selectionArg as the raw WHERE text
	 * and no bind arguments, and keeps only the DB_COLUMNS values from each row. Failures are
	 * dropped without logging, and the rows read so far are returned.
	 */
	public final ArrayList<HashMap<String, String>> query(String tableName, String[] DB_COLUMNS, String orderBy, String selectionArg)
	{
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		DebugLog.log("PaceDbAdapter getDbList", "tableName -" + tableName +"-");
		// A null clause is logged as "null" and a blank one as "_", so an empty WHERE is still
		// visible in the log.
		DebugLog.log("PaceDbAdapter getDbList", "selectionArg -" + (selectionArg==null?"null":(selectionArg.trim().equals("")?"_":selectionArg)) +"-");
		try
		{
			cursor = database.query(true, tableName, null, selectionArg, null, null, null, orderBy, null);

			if (cursor != null)
			{

				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					do
					{
						HashMap<String, String> rowData = new HashMap<String, String>();
						for (int i = 0; i < DB_COLUMNS.length; i++)
						{
							rowData.put(DB_COLUMNS[i], cursor.getString(cursor.getColumnIndex(DB_COLUMNS[i])));
						}
						data.add(rowData);
					} while (cursor.moveToNext());
				} else
				{
					data = new ArrayList<HashMap<String, String>>();
				}
			} else
			{
				data = new ArrayList<HashMap<String, String>>();
			}
		} catch (Exception e)
		{
			if(cursor != null)cursor.close();
		}
		if(cursor != null) cursor.close();
		DebugLog.log("PaceDbAdapter getDbList", "value  " + data.size());
		return data;
	}
	/**
	 * Same as query, but limit is SQLite LIMIT text: "10" keeps at most ten rows, "20,10" skips
	 * twenty and then keeps ten, and null means no limit.
	 */
	public final ArrayList<HashMap<String, String>> queryWithLimit(String tableName, String[] DB_COLUMNS, String orderBy
			, String selectionArg  , String limit)
	{
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		DebugLog.log("PaceDbAdapter getDbList", "tableName -" + tableName +"-");
		DebugLog.log("PaceDbAdapter getDbList", "selectionArg -" + (selectionArg==null?"null":(selectionArg.trim().equals("")?"_":selectionArg)) +"-");
		try
		{
			cursor = database.query(true, tableName, null, selectionArg, null, null, null, orderBy, limit);

			if (cursor != null)
			{

				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					do
					{
						HashMap<String, String> rowData = new HashMap<String, String>();
						for (int i = 0; i < DB_COLUMNS.length; i++)
						{
							rowData.put(DB_COLUMNS[i], cursor.getString(cursor.getColumnIndex(DB_COLUMNS[i])));
						}
						data.add(rowData);
					} while (cursor.moveToNext());
				} else
				{
					data = new ArrayList<HashMap<String, String>>();
				}
			} else
			{
				data = new ArrayList<HashMap<String, String>>();
			}
		} catch (Exception e)
		{
			if(cursor != null)cursor.close();
		}
		if(cursor != null) cursor.close();
		DebugLog.log("PaceDbAdapter getDbList", "value  " + data.size());
		return data;
	}

	/**
	 * Same as queryWithLimit plus GROUP BY groupBy; no HAVING clause can be given, because null is
	 * passed in its place.
	 */
	public final ArrayList<HashMap<String, String>> queryWithGroup(String tableName, String[] DB_COLUMNS, String orderBy
	, String selectionArg ,String groupBy , String limit)
	{
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		DebugLog.log("PaceDbAdapter getDbList", "tableName -" + tableName +"-");
		DebugLog.log("PaceDbAdapter getDbList", "selectionArg -" + (selectionArg==null?"null":(selectionArg.trim().equals("")?"_":selectionArg)) +"-");
		try
		{
			cursor = database.query(true, tableName, null, selectionArg, null, groupBy, null, orderBy, limit);

			if (cursor != null)
			{

				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					do
					{
						HashMap<String, String> rowData = new HashMap<String, String>();
						for (int i = 0; i < DB_COLUMNS.length; i++)
						{
							rowData.put(DB_COLUMNS[i], cursor.getString(cursor.getColumnIndex(DB_COLUMNS[i])));
						}
						data.add(rowData);
					} while (cursor.moveToNext());
				} else
				{
					data = new ArrayList<HashMap<String, String>>();
				}
			} else
			{
				data = new ArrayList<HashMap<String, String>>();
			}
		} catch (Exception e)
		{
			if(cursor != null)cursor.close();
		}
		if(cursor != null) cursor.close();
		DebugLog.log("PaceDbAdapter getDbList", "value  " + data.size());
		return data;
	}

	/**
	 * Always sets version 2, in the statics and in AppCommonSettingVar, before the context check.
	 * An empty name keeps the name set before. Returns null on failure, otherwise this, for
	 * chaining.
	 */
	public final DbAdapter open(String name)
	{
		// Only the exact empty string falls back. A null name passes through and is stored as
		// null, and SQLiteOpenHelper treats a null name as an in-memory database.
		if (("".equals(name)))
			name = DbAdapter.dbName;

		AppCommonSettingVar.dbName = name;
		AppCommonSettingVar.dbVersion = 2;
		DbAdapter.dbName = name;
		DbAdapter.dbVersion = 2;
		if(DebugLog.enabled) DebugLog.log(this, "ZalnoBexDbAdapter OpenDB " + name + ", DBVER "+2);

		// 스키마 정보 로드하기
		this.tables = loadSchema();
		if (this.context == null)
			return null;
		try
		{
			if(DebugLog.enabled) DebugLog.log(this,"SchDbAdapter  1 OpenDB " + isDatabaseOpen());
			if(DebugLog.enabled) DebugLog.log(this,"SchDbAdapter  1 DBNAME " + name + ", DBVER "+2);
			if (!isDatabaseOpen())
			{
				// An existing helper is reused even if it was built for another name, so a new
				// name takes effect only after close or a failed open has reset helper to null.
				if( helper == null) helper = new DataHelper(this.context, DbAdapter.dbName, DbAdapter.dbVersion, this.tables);

				// This creates or upgrades the database through DataHelper.onCreate or onUpgrade.
				// An android.database.SQLException rethrown there is caught below and makes open
				// return null; any other exception leaves open.
				this.database = helper.getWritableDatabase();

				if (this.database == null)
				{
					helper = null;
					return null;
				}
				if (!this.database.isOpen())
				{
					helper = null;
					database = null;
					return null;
				}

				if(DebugLog.enabled) DebugLog.log("PaceDbAdapter","SchDbAdapter  1 OpenDB " + this.database.toString());
			}

		}
		catch (SQLException e)
		{

			// SQLiteException is a subclass of android.database.SQLException, so it lands here
			// too. Both fields are cleared so the next open starts with a new helper.
			helper = null;
			database = null;
			return null;
		}

		return this;
	}
	/**
	 * tableName is the table and selectionArg the WHERE clause; a null clause deletes every row.
	 */
	public final void delete(String tableName, String selectionArg)
	{
		try
		{
			 // Nothing is returned, so the caller sees neither the number of deleted rows nor a
			 // logged failure.
			 this.database.delete(tableName, selectionArg, null);
		}
		catch (Exception e)
		{
			DebugLog.log(e);
		}
	}

	/**
	 * Runs one statement that returns no rows. Failures are only logged, so the caller can't tell
	 * whether it ran.
	 */
	public final void execRaw(String sQuery)
	{
		try
		{
			DebugLog.log("rawSql ", " sql " + sQuery);
			this.database.execSQL(sQuery);

		}
		catch (Exception e)
		{
			DebugLog.log(e);
		}
	}

	/**
	 * Inserts each map in order, one insert per row, with no transaction. An exception partway
	 * through leaves the earlier rows stored and returns false. insert reports a rejected row by
	 * returning -1 rather than throwing, so true means only that the loop finished, not that every
	 * row went in.
	 */
	public final  boolean insertAll(String sTableName, String[] fields, ArrayList<HashMap<String, String>> map)
	{
		DebugLog.log("dbInsertVlaue", "dbInsertVlaue call ");
		try
		{
			boolean bResult = false;

			try
			{
				for (int i = 0; i < map.size(); i++)
				{
					ContentValues initialValues = new ContentValues();

					for (int j = 0; j < fields.length; j++)
					{
						initialValues.put(fields[j], StringUtils.defaultIfEmpty( map.get(i).get(fields[j]),""));
					}

					database.insert(sTableName, null, initialValues);
				}

				bResult = true;
			}
			catch (Exception e)
			{
				DebugLog.log(e);
				bResult = false;
			}

			return bResult;
		}
		finally
		{

		}
	}

	/**
	 * Builds one row from the fields listed in sField and returns true when SQLite gives back a
	 * row id above 0. A rejected row makes insert return -1, which gives false without any
	 * exception.
	 */
	public final boolean insert(String sTableName, String[] sField, HashMap<String, String> map)
	{
		ContentValues initialValues = new ContentValues();
		try
		{
			boolean bResult = false;

			try
			{
				for (int i = 0; i < sField.length; i++)
				{
					initialValues.put(sField[i],StringUtils.defaultIfEmpty(map.get(sField[i]),""));
				}

				bResult = database.insert(sTableName, null, initialValues) > 0;
			}
			catch (Exception e)
			{
				DebugLog.log(e);
				bResult = false;
			}

			return bResult;
		}
		finally
		{

		}
	}

	/**
	 * Works like open, but the name and version come from AppCommonSettingVar through DataHelper's
	 * two-argument constructor, and the statics are left unchanged. The dbName in the log below is
	 * DbAdapter's static, which can differ from the name actually opened.
	 */
	public final DbAdapter openDefault()
	{
		this.tables = loadSchema();

		if (this.context == null)
			return null;

		try
		{
			if (dbName != null)
				if ("".equals(dbName));

			DebugLog.log(this,"SchDbAdapter  1 OpenDB " + isDatabaseOpen());
			DebugLog.log(this,"SchDbAdapter  1 DBNAME " + dbName + ", DBVER "+dbVersion);

			if (!isDatabaseOpen())
			{
				if( helper == null) helper = new DataHelper(this.context, this.tables);
				this.database = helper.getWritableDatabase();

				if (this.database == null)
				{
					this.helper = null;
					return null;
				}
				if (!this.database.isOpen())
				{
					this.helper = null;
					this.database = null;
					return null;
				}

				DebugLog.log("PaceDbAdapter","SchDbAdapter  1 OpenDB " + this.database.toString());
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			helper = null;
			database = null;
			return null;
		}
		return this;
	}

	/**
	 * Does nothing when the database is not open, so a helper left behind after the database was
	 * closed elsewhere stays set. Any exception while closing is ignored.
	 */
	public final void close()
	{

		if (isDatabaseOpen())
		{
			try
			{
				this.helper.close();
				this.helper = null;

				this.database.close();
				this.database = null;

			}
			catch (Exception e)
			{
			}
		}
	}


	/**
	 * Returns the live handle, or null before open and after close; a caller holding it must stop
	 * using it once close runs.
	 */
	public final SQLiteDatabase getDatabase(){
		return this.database;
	}

}
