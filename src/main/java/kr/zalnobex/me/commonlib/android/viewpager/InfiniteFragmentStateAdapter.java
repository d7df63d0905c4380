/*
 * Supplies pager fragments either from a preset items list or by calling createItem on demand and
 * caching each result per position in a map. getItem and the wrapping InfinitePagerAdapter both go
 * through getOrCreateItem, which folds positions into the real range with modulo when infinite is
 * set. getCount returns the items size when a list is present, otherwise the count passed to the
 * constructor. destroyItem does nothing until enableItemDestroy is called, and after that it only
 * acts on positions that are in the cache.
 */
package kr.zalnobex.me.commonlib.android.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

public abstract class InfiniteFragmentStateAdapter<T extends ViewPagerFragment> extends FragmentStatePagerAdapter {
	/* Member Area */
	protected ArrayList<T> items = null;
	protected boolean infinite = false;

	/**
	 * Keyed by page index after any modulo folding; it holds only pages built by createItem, never
	 * pages taken from items.
	 */
	private HashMap<Integer, ViewPagerFragment> fragmentCache;

	/**
	 * While this is false, destroyed positions stay cached and the fragment manager is never asked
	 * to remove them.
	 */
	private boolean destroyEnabled = false;
	private int count;

	/* Constructor Area */
	public InfiniteFragmentStateAdapter(FragmentManager fm, int count) {
		super(fm);
		this.count = count;
		fragmentCache = new HashMap<Integer, ViewPagerFragment>();
	}
	
	


	/* Override Area */
    @Override
    public final Fragment getItem(int position) {
        return getOrCreateItem(position);
    }

	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			if(destroyEnabled) {
				if(fragmentCache.containsKey(position)) {
					if(DebugLog.enabled) DebugLog.log("InfiniteFragmentFixedStateAdapter", "11 destroyItem ");
					// The cache entry is dropped first, so the next getOrCreateItem for this
					// position calls createItem again.
					fragmentCache.remove(position);
					super.destroyItem(container, position, object);
				}
			}
		} catch(Exception e) {
			if(DebugLog.enabled) DebugLog.log(e);
		}
    }
	@Override
	public final int getCount() {
		return items != null ?
			items.size() : count;
	}
	
	
	
	
	
	
	/* Abstract function Area */
	public abstract ViewPagerFragment createItem(int position);

	
	
	/* Public Method Area */
	public final void enableItemDestroy() {
		destroyEnabled = true;
	}
	
	public final ViewPagerFragment getOrCreateItem(int position) {
		ViewPagerFragment item = null;
		
		if(infinite) {
			if(items != null) {
				// With 3 items, position 7 maps to index 1.
				int i = position % items.size();
				item = items.get(i);
			} else {
				try {
					int i = position % count;
					if(fragmentCache != null && fragmentCache.containsKey(i) && fragmentCache.get(i) != null) {
						item = fragmentCache.get(i);
					} else{
						fragmentCache.put(i, createItem(i));
						item = fragmentCache.get(i);
					}
				} catch(Exception e) {
					// On any failure the page is rebuilt, and the new page replaces whatever the
					// cache held for that index.
					if(DebugLog.enabled) DebugLog.log(e);
					int i = position % count;
					fragmentCache.put(i, createItem(i));
					item = fragmentCache.get(i);
				}
			}
		} else {
			if(items != null) {
				item = items.get(position);
			} else {
				try {
					if(fragmentCache != null && fragmentCache.containsKey(position) && fragmentCache.get(position) != null) {
						item = fragmentCache.get(position);
					} else{
						fragmentCache.put(position, createItem(position));
						item = fragmentCache.get(position);
					}
				} catch(Exception e) {
					if(DebugLog.enabled) DebugLog.log(e);
					fragmentCache.put(position, createItem(position));
					item = fragmentCache.get(position);
				}
			}
		}
		return item;
	}
	
}
