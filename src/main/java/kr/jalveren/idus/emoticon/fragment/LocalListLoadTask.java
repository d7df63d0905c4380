/*
 * Loads a tab's cached list off the main thread and applies it to the fragment, and asks the
 * server instead when the cache yields nothing. onPreExecute shows the loading layout and creates
 * the adapter if it is missing. doInBackground calls the fragment's getDbListData, and
 * onPostExecute swaps the result into items and updates the refresh, loading and empty views.
 */
package kr.jalveren.idus.emoticon.fragment;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * 로컬 db에 캐싱된 리스트를 로딩하기 위한 AsyncTask
 * 
 *
 */
final class LocalListLoadTask extends AsyncTask {

	final FragmentMainBase mainFragment;

	/**
	 * Always true, so the server fallback is always a refresh request.
	 */
	final boolean isRefresh;

	LocalListLoadTask(FragmentMainBase fragment) {
		this.mainFragment = fragment;
		this.isRefresh = true;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		if (DebugLog.enabled) {
			DebugLog.log("MainFragmentList AsyncTask " + mainFragment.title,
					"doInBackground getListData getDb");
		}

		// Runs on a worker thread; a null map means there is no usable cache, whether empty, older
		// than 30 minutes or failed.
		return mainFragment.getDbListData();
	}
	
	
	@Override
	protected void onPostExecute(Object result) {
		final HashMap<String, Object> listResultHash = (HashMap<String, Object>) result;
		
		super.onPostExecute(listResultHash);

		if (listResultHash != null && listResultHash.size() > 0) {

			// Paging is copied only when present; a non-empty map from getDbListData always
			// carries it together with the list.
			if (listResultHash.containsKey("currentPage")) {
				mainFragment.currentPage = (Integer) listResultHash.get("currentPage");
				mainFragment.totalPage = (Integer) listResultHash.get("totalPage");

				if (DebugLog.enabled) {
					DebugLog.log("MainFragmentList AsyncTask " + mainFragment.title,
							"onPostExecute getListData currentPage " + mainFragment.currentPage);
				}
				if (DebugLog.enabled) {
					DebugLog.log("MainFragmentList AsyncTask " + mainFragment.title,
							"onPostExecute getListData totalPage " + mainFragment.totalPage);
				}
			}

			// The cached items replace the current list rather than being added to it.
			if (mainFragment.items == null) {
				mainFragment.items = new ArrayList<>();
			} else {
				mainFragment.items.clear();
			}

			mainFragment.items.addAll((ArrayList) listResultHash.get("list"));

			if (mainFragment.loadingLayout.getVisibility() == View.VISIBLE) {
				mainFragment.loadingLayout.setVisibility(View.GONE);
			}

			mainFragment.adapter.notifyDataSetChanged();
			// Clearing isDataRequested lets RecyclerScrollListener ask for the next page.
			mainFragment.isDataRequested = false;

			mainFragment.swipeRefreshLayout.setRefreshing(false);

			if (mainFragment.mainListType == FragmentMainBase.MainListType.Fav) {
				mainFragment.emptyLayout.setVisibility(View.GONE);
			}

		} else {
			if (DebugLog.enabled) {
				DebugLog.log("MainFragmentList AsyncTask " + mainFragment.title,
						"result != null && result.size() > 0 false getData getDb");
			}

			// The empty layout is shown only for favorites; every list type then goes on to a
			// server request.
			if (mainFragment.mainListType == FragmentMainBase.MainListType.Fav) {
				mainFragment.emptyLayout.setVisibility(View.VISIBLE);
			}

			// 나중에 데이터를 서버로 부터 받기 위해서 호출
			
			mainFragment.getData(isRefresh);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (DebugLog.enabled) {
			DebugLog.log("MainFragmentList AsyncTask " + mainFragment.title, "onPreExecute getListData getDb");
		}

		if (mainFragment.loadingLayout.getVisibility() == View.GONE) {
			mainFragment.loadingLayout.setVisibility(View.VISIBLE);
		}

		// Runs on the main thread before doInBackground. The adapter is created once, bound to a
		// fresh items list, so onPostExecute can always call adapter.notifyDataSetChanged().
		if (mainFragment.adapter == null) {
			mainFragment.items = new ArrayList<>();
			mainFragment.adapter = mainFragment.createAdapter();

			mainFragment.itemsRecyclerView.setAdapter(mainFragment.adapter);
		}
	}
}
