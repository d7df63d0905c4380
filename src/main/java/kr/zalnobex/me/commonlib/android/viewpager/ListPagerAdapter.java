/*
 * Base pager adapter over an items list that subclasses must fill before getItemCount reads its
 * size.
 */
package kr.zalnobex.me.commonlib.android.viewpager;

import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

public abstract class ListPagerAdapter<T> extends PagerAdapter {
	/* Member Area */
	protected ArrayList<T> items;


	/* Public Area */
	public final int getItemCount() {
		return items.size();
	}
}
