/*
 * Deletes the rows of four temporary tables in one transaction and then blanks two stored
 * preference strings, on an AsyncTask background thread started by EmoGcmListenerService after a
 * push message. Each stage catches and logs its own failures, so a database error does not stop
 * the preference reset.
 */
package kr.jalveren.idus.emoticon;

import android.os.AsyncTask;

import kr.jalveren.idus.emoticon.share.EmoticonDatabaseHelper;
import kr.jalveren.idus.emoticon.share.EmoticonPrefs;
import kr.zalnobex.me.commonlib.android.db.DbAdapter;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class CacheClearTask extends AsyncTask {
	
	final EmoGcmListenerService service;
	
	CacheClearTask(EmoGcmListenerService service) {
		super();
		this.service = service;
	}

	// Empties the temporary tables and the stored PGS values.
	private Void clearCaches()
	{
		DbAdapter dba = null;
		try {
			dba = new EmoticonDatabaseHelper(service.getBaseContext()).openDefault();
			// The four deletes share one transaction: unless setTransactionSuccessful is reached,
			// endTransaction in the finally block rolls all of them back.
			dba.getDatabase().beginTransaction();
			dba.delete("TEMP1_TABLE", "");
			dba.delete("TEMP2_TABLE", "");
			dba.delete("TEMP3_TABLE", "");
			dba.delete("TEMP4_TABLE", "");
			dba.getDatabase().setTransactionSuccessful();
		} catch (Exception e)
		{
			if (DebugLog.enabled) DebugLog.logException(e);
		} finally
		{
			if(dba != null) dba.getDatabase().endTransaction();
		}
		
		if(dba != null)
		{
			try {
				dba.close();
			} catch (Exception ex) {
				if (DebugLog.enabled) DebugLog.logException(ex);
			}
		}
		
		try {
			EmoticonPrefs prefs = new EmoticonPrefs(service.getBaseContext());
			prefs.putString("PGS_0", "");
			prefs.putString("PGS_1", "");
		} catch (Exception ex) {
			if (DebugLog.enabled) DebugLog.logException(ex);
		}
		
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] arg0) {
		return clearCaches();
	}
	
}
