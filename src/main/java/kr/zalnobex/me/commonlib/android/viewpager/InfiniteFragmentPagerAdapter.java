/*
 * Narrows the InfinitePagerAdapter constructor so it only accepts a FixedFragmentStateAdapter as
 * the wrapped page source.
 */
package kr.zalnobex.me.commonlib.android.viewpager;

public abstract class InfiniteFragmentPagerAdapter<T extends ViewPagerFragment> extends InfinitePagerAdapter<T> {

	public InfiniteFragmentPagerAdapter(FixedFragmentStateAdapter<T> wrapped_) {
		super(wrapped_);
	}
}
