/*
 * Holds one Activity, fixed at construction, which ViewPagerFragment stores and returns as its
 * host.
 */
package kr.zalnobex.me.commonlib.android.viewpager;

import android.app.Activity;

public final class ActivityHolder {
	protected final Activity activity;

	public ActivityHolder(final Activity hostActivity) {
		this.activity = hostActivity;
	}

	public final Activity getActivity() {
		return activity;
	}
}
