package kr.zalnobex.me.commonlib.android;

import kr.jalveren.idus.emoticon.R;

/**
 * Style resource ids used by the common library (aliases of the app's R).
 */
public final class StyleIds
{
	public static final int	TransparentProgressDialog	= R.style.TransparentProgressDialog;
}
