/*
 * Generic form of the single-result callback, so the result arrives as T with no cast.
 */
package kr.zalnobex.me.commonlib.android.db;

public interface TypedCallback<T>
{
	public void onResult(T resultObj);
}
