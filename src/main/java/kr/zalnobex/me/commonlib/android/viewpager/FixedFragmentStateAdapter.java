package kr.zalnobex.me.commonlib.android.viewpager;

import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

public abstract class FixedFragmentStateAdapter<T extends ViewPagerFragment> extends InfiniteFragmentStateAdapter<T> {
	/* Override Area */
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		// Declared final, so subclasses cannot change destroy handling, which still waits for
		// enableItemDestroy.
		super.destroyItem(container, position, object);
	}

	
	/* Constructor Area */
	public FixedFragmentStateAdapter(FragmentManager fm, int count) {
		super(fm, count);
	}


	/* Public Method Area */
	public final void initPages() {
		// Builds every page up front, so each position is cached before the pager asks for it.
		for(int i = 0; i < getCount(); i++) {
			getOrCreateItem(i);
		}
	}
}
