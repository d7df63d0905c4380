/*
 * Loads the next page when the grid scrolls near the end of the fragment's items, and only one
 * request is pending at a time.
 */
package kr.jalveren.idus.emoticon.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * 메인 탭 리스트 Recyclerview 스크롤에 따른 상세 리스너
 * 
 * 
 */
final class RecyclerScrollListener extends RecyclerView.OnScrollListener {
	final FragmentMainBase mainFragment;

	RecyclerScrollListener(FragmentMainBase mainFragment) {
		this.mainFragment = mainFragment;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		try {
			// The layout manager must be a GridLayoutManager; any other type throws, and the
			// exception is logged.
			int visibleItemCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getChildCount();
			int totalItemCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getItemCount();

			mainFragment.firstVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
			int size = 0;
			if (mainFragment.items != null) {
				size = mainFragment.items.size();
			}

			// Example: with the first visible item at 12 and 8 children, 12 + 12 = 24, so with 24
			// or fewer items and totalPage above currentPage the next page is requested.
			int count = mainFragment.firstVisibleItem + (int) (visibleItemCount * 1.5);

			if (count >= size && mainFragment.totalPage != -1 && mainFragment.totalPage > mainFragment.currentPage
					&& mainFragment.isDataRequested == false) {

				if (DebugLog.enabled) {
					DebugLog.log("setRecyclerLayout -- addOnScrollListener " + mainFragment.title, "count " + count + " size " + size
							+ " firstVisibleItem " + mainFragment.firstVisibleItem);
				}

				if (DebugLog.enabled) {
					DebugLog.log("setRecyclerLayout addOnScrollListener " + mainFragment.title, "visibleItemCount " + visibleItemCount
							+ " totalItemCount " + totalItemCount);
				}

				// The flag is set before getData, so later scroll events are skipped until a
				// response handler clears it.
				mainFragment.isDataRequested = true;
				mainFragment.getData(false);
			}

		} catch (Exception e) {
			if (DebugLog.enabled) {
				DebugLog.logException(e);
			}
		}
	}
}
