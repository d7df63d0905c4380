/*
 * These view geometry helpers accept null and return 0 for a null view. The tab indicator uses
 * them to place the selection bar and the dividers. The margin helpers cast layout params to
 * MarginLayoutParams, so the view's parent must provide margin-capable params.
 */
package kr.zalnobex.me.commonlib.android.viewpager;

import android.support.v4.view.MarginLayoutParamsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

final class ViewUtils {
	
	static int getMeasuredWidth(final View v) {
		return v == null ? 0 : v.getMeasuredWidth();
	}
	
	/**
	 * When withPadding is true the edge moves inward by the end padding: a right edge of 200 with
	 * padding 16 gives 184.
	 */
	static int getRightEdge(final View v, boolean withPadding) {
		return (v == null ? 0 : 
			withPadding ? v.getRight() - ViewCompat.getPaddingEnd(v) : v.getRight());
	}
	
	static int getViewWidth(final View v) {
		return v == null ? 0 : v.getWidth();
	}
	
	/**
	 * When withPadding is true the edge moves inward by the start padding: a left edge of 40 with
	 * padding 8 gives 48.
	 */
	static int getLeftEdge(final View v, boolean withPadding) {
		return (v == null ? 0 : 
			withPadding ? v.getLeft() + ViewCompat.getPaddingStart(v) : v.getLeft());
	}
	
	static int getStartMargin(final View v) {
		return v == null ? 0 : MarginLayoutParamsCompat.getMarginStart((ViewGroup.MarginLayoutParams) v.getLayoutParams());
	}
	
	static int getEndMargin(final View v) {
		return v == null ? 0 : MarginLayoutParamsCompat.getMarginEnd((ViewGroup.MarginLayoutParams) v.getLayoutParams());
	}

}
