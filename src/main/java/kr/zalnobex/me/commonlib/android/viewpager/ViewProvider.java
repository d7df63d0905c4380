/*
 * Contract for building the view of one pager position, given its container and adapter.
 */
package kr.zalnobex.me.commonlib.android.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public interface ViewProvider {
    View createView(ViewGroup container, int position, PagerAdapter adapter);
}
