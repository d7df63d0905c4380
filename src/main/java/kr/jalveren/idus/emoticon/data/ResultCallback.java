/*
 * Generic result callback holding a caller-supplied value, read back through getValue, alongside a
 * typed onResult.
 */
package kr.jalveren.idus.emoticon.data;

public abstract class ResultCallback<T> {
	protected Object value;

	public ResultCallback(Object value) {
		super();
		this.value = value;
	}

	public final Object getValue() {
		return value;
	}

	public abstract void onResult(T t);
}
