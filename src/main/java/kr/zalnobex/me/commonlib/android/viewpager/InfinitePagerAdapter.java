/*
 * Wraps an InfiniteFragmentStateAdapter and forwards the PagerAdapter calls to it, so the pager
 * can be shown more positions than there are real pages. When infinite is set and there is more
 * than one real page, getCount reports 200 times the real count. instantiateItem and destroyItem
 * fold each pager position back into the real range before delegating. The saveState,
 * restoreState, startUpdate, finishUpdate and isViewFromObject calls pass straight through to the
 * wrapped adapter.
 */
package kr.zalnobex.me.commonlib.android.viewpager;

import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

public class InfinitePagerAdapter<T extends ViewPagerFragment> extends PagerAdapter {
	/* Member Area */
	Handler handler = null;
	protected InfiniteFragmentStateAdapter<T> wrapped;
	protected boolean infinite;


	public InfinitePagerAdapter(InfiniteFragmentStateAdapter<T> wrapped_) {
		wrapped = wrapped_;
		infinite = false;
	}


	
	/* Override Area */
    @Override
    public final Parcelable saveState() {
        return wrapped.saveState();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
		Object result = null;

		if(infinite) {
			// With 5 real pages, pager position 637 becomes page 2, whose content is moved to the
			// front of its container before the wrapped adapter attaches it.
			int i = position % wrapped.getCount();
			ViewPagerFragment item = wrapped.getOrCreateItem(i);

			if(item != null) {
				item.moveContentToTop();
			} 

			result = wrapped.instantiateItem(container, i);
		} else {
			result = wrapped.instantiateItem(container, position);
		}

		return result;
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
        wrapped.restoreState(state, loader);
    }

    @Override
    public final void startUpdate(ViewGroup container) {
        wrapped.startUpdate(container);
    }
    
    private boolean suppressDestroy;
    
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		
			if(DebugLog.enabled) DebugLog.log("InfiniteFragmentFixedPagerAdapter", "1 destroyItem " + suppressDestroy);
			if(infinite) {
				// While setSuppressDestroy(true) is in effect, infinite mode skips the wrapped
				// destroyItem and keeps the page. The non-infinite path ignores this flag.
				if (!suppressDestroy) {
					position = position % wrapped.getCount();
					wrapped.destroyItem(container, position, object);
				}
			} else {
				wrapped.destroyItem(container, position, object);
			}
			if(DebugLog.enabled) DebugLog.log("InfiniteFragmentFixedPagerAdapter", "2 destroyItem " + suppressDestroy);
	}

	public final void setSuppressDestroy(final boolean suppress) {
		if(DebugLog.enabled) DebugLog.log("InfiniteFragmentFixedPagerAdapter", "4 destroyItem " + suppress);
		suppressDestroy = suppress;
	}

    @Override
    public final boolean isViewFromObject(View view, Object fragment) {
        return wrapped.isViewFromObject(view, fragment);
    }

	@Override
	public final int getCount() {
		// A single page is not multiplied, so a count of 1 stays 1, while 4 real pages report 800.
		return infinite ? 
			wrapped.getCount() > 1 ? wrapped.getCount() * 200 : wrapped.getCount() : 
			wrapped.getCount();
	}

	@Override
    public final void finishUpdate(ViewGroup container) {
        wrapped.finishUpdate(container);
    }
	
	
	/* Public Area */
	public final int getRealCount() {
		return wrapped.getCount();
	}
}
