package kr.zalnobex.me.commonlib.android;

import kr.jalveren.idus.emoticon.R;

/**
 * String resource ids used by the common library (aliases of the app's R).
 */
public final class StringIds
{
	public static final int	sslErrorTitle	= R.string.sslErrorTitle;

	public static final int	sslErrorDesc	= R.string.sslErrorDesc;

	public static final int	ignore			= R.string.ignore;

	public static final int	cancle			= R.string.cancle;
}
