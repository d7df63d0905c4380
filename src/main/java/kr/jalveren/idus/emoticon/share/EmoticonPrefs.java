/*
 * Wraps a private SharedPreferences file named by packageName for int, string and boolean values.
 * Each call fetches the preferences from the stored Context again. Writes go through an Editor and
 * commit synchronously. Reads return the default when the key is missing or when getInt or
 * getBoolean throws, which SharedPreferences does with ClassCastException when the stored value
 * has another type.
 */
package kr.jalveren.idus.emoticon.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class EmoticonPrefs {

	protected final String packageName = "kr.jalveren.idus.emoticon";

	protected Context context;

	public EmoticonPrefs(Context baseContext) {
		this.context = baseContext;
	}

	/**
	 * Returns 0 both for a missing key and for a key of another type, so callers cannot tell those
	 * cases apart from a stored 0.
	 */
	public final int getInt(final String key) {
		SharedPreferences sharedPrefrence = context.getSharedPreferences(
				packageName, Context.MODE_PRIVATE);
		return restorePreference(sharedPrefrence, key, 0);
	}

	private int restorePreference(
			final SharedPreferences preferences,
			final String key,
			final int value) {
		try {
			return preferences.getInt(key, value);
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * commit writes on the calling thread and blocks until it finishes; its boolean result is
	 * dropped.
	 */
	public final void putInt(
			final String key,
			final int value) {
		SharedPreferences sharedPrefrence = context.getSharedPreferences(
				packageName, Context.MODE_PRIVATE);
		Editor editor = sharedPrefrence.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public final void putString(
			final String key,
			final String value) {
		SharedPreferences sharedPrefrence = context.getSharedPreferences(
				packageName, Context.MODE_PRIVATE);
		Editor editor = sharedPrefrence.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public final void putBoolean(
			final String key, 
			final boolean value) {
		SharedPreferences sharedPrefrence = context.getSharedPreferences(
				packageName, Context.MODE_PRIVATE);
		Editor editor = sharedPrefrence.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public final boolean getBoolean(
			final String key, 
			final boolean value) {
		SharedPreferences sharedPrefrence = context.getSharedPreferences(
				packageName, Context.MODE_PRIVATE);
		return restorePreference(sharedPrefrence, key, value);
	}

	/**
	 * The empty catch keeps defValue. For example, reading a key that holds the int 5 here returns
	 * defValue.
	 */
	private boolean restorePreference(
			final SharedPreferences preferences,
			final String key,
			final boolean defValue) {
		boolean value = defValue;
		try {
			value = preferences.getBoolean(key, defValue);
		} catch (Exception e) {
		}

		return value;
	}
}
