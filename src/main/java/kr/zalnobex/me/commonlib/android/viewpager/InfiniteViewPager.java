package kr.zalnobex.me.commonlib.android.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that hands its infinity flag to an {@link InfinitePagerAdapter} and can block
 * swiping.
 */
public class InfiniteViewPager extends ViewPager {
	/* Member Area */
	private boolean infinity = false;
	private boolean allowSwiping = true;


	/* Constructor Area */
	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/* Override Area */
	@Override
	public void setAdapter(PagerAdapter adapter) {
		// The flag must be in place before the pager first asks the adapter for its count.
		if (adapter instanceof InfinitePagerAdapter) {
			((InfinitePagerAdapter<?>) adapter).infinite = infinity;
		}
		super.setAdapter(adapter);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return allowSwiping && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return allowSwiping && super.onTouchEvent(ev);
	}


	/* Public Area */
	/**
	 * Kept until the next setAdapter, which applies it. It does not change an adapter already
	 * set.
	 */
	public final void setInfinity(final boolean infinity) {
		this.infinity = infinity;
	}

	public final void setAllowSwiping(final boolean allowSwiping) {
		this.allowSwiping = allowSwiping;
	}

	/**
	 * Keeps ViewPager's own scroller; nothing asks for another scrolling speed.
	 */
	public final void setPagerSmoothScroller() {
	}
}
