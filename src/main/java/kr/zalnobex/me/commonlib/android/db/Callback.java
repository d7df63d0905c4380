/*
 * Single-method callback taking its result as an untyped Object, which the receiver must cast.
 */
package kr.zalnobex.me.commonlib.android.db;

public interface Callback
{
	public void onResult(Object resultObj);
}
