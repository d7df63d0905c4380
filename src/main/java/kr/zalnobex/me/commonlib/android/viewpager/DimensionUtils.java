/*
 * Converts dp to pixels using the given resources' display metrics, and the int cast truncates the
 * result; at density 1.5, 3 dp gives 4 px.
 */
package kr.zalnobex.me.commonlib.android.viewpager;

import android.content.res.Resources;
import android.util.TypedValue;

public final class DimensionUtils {

	public static int dpToPx(Resources res, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				res.getDisplayMetrics());
	}
	
}
