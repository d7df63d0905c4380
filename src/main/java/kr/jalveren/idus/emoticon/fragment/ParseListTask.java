/*
 * Parses a list response from the server on a worker thread and merges the items into the fragment
 * on the main thread; MainListResponseHandler starts it on success. doInBackground sets the
 * fragment's paging fields and hands item parsing to the fragment's parseItems. onPostExecute then
 * updates items, the adapter, and the loading and refresh views.
 */
package kr.jalveren.idus.emoticon.fragment;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 요청에 따른 전체 데이터 취득 응답 파싱 전용 AsyncTask.
 * 
 */
final class ParseListTask extends AsyncTask {
	final JSONObject response;
	final MainListResponseHandler handler;
	
	ParseListTask(MainListResponseHandler handler, JSONObject response) {
		this.handler = handler;
		this.response = response;
	}
	
	/**
	 * Returns an empty list when state is neither "success" nor "true" or the items array is
	 * empty, and null when any step throws, such as a missing items array or a non-numeric page
	 * value.
	 */
	private ArrayList parseItems() {
		ArrayList listData = new ArrayList<>();

		try {
			boolean doneService = false;
			if (!response.isNull("state")) {
				String state = EmoticonUtil.optJsonString(response, "state");
				doneService = "success".equals(state) || "true".equals(state);
			}

			if (doneService) {
				JSONArray itemsArray = response.getJSONArray("items");
				if (itemsArray.length() > 0) {
					// Paging is written here, on the worker thread, before parseItems runs, so
					// parseItems can already record these values; a missing current or total
					// counts as 0.
					handler.mainFragment.currentPage = Integer.parseInt(response.optString("current", "0"));
					handler.mainFragment.totalPage = Integer.parseInt(response.optString("total", "0"));

					listData.addAll(handler.mainFragment.parseItems(itemsArray));
				}
			}
		} catch (Exception e) {
			if (DebugLog.enabled) {
				DebugLog.logException(e);
			}
			return null;
		}
		
		return listData;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return parseItems();
	}
	
	
	@Override
	protected void onPostExecute(Object result) {
		final ArrayList listData = (ArrayList) result;
		
		super.onPostExecute(listData);
		
		try {
			if (handler.mainFragment.loadingLayout.getVisibility() == View.VISIBLE) {
				handler.mainFragment.loadingLayout.setVisibility(View.GONE);
			}

			// A null or empty result changes no items and leaves isDataRequested as it was, but
			// the loading layout has already been hidden and the spinner still stops below.
			if (listData != null && listData.size() > 0) {
				// 서버로 부터 아이템을 새로 받아 오는 경우는 무조건 리스트에 있다고 판단.
				if (handler.mainFragment.itemsRecyclerView.getVisibility() == View.GONE) {
					handler.mainFragment.itemsRecyclerView.setVisibility(View.VISIBLE);
				}

				// startSize is one less than the previous item count and is used only by the log
				// and the branch below.
				int startSize = 0;
				if (handler.mainFragment.items != null) {
					if (handler.mainFragment.items.size() > 0) {
						startSize = handler.mainFragment.items.size() - 1;
					}
				}

				// 즐겨찾기가 아니면 기존 아이템을 비우고 새로 받은 아이템으로 채운다.
				if (handler.mainFragment.items != null) {
					// Favorites add the new items after the existing ones.
					if (handler.mainFragment.mainListType != FragmentMainBase.MainListType.Fav) {
						handler.mainFragment.items.clear();
					}
				}

				if (handler.mainFragment.items != null) {
					handler.mainFragment.items.addAll(listData);
				}

				if (DebugLog.enabled) {
					DebugLog.log(
							getClass().getSimpleName() + " " + handler.mainFragment.title,
							"getReloadMainData  index " + startSize + " , listData size "
									+ (handler.mainFragment.items != null ? handler.mainFragment.items.size() : "null"));
				}

				// The old items were replaced, not extended, so a reload of a list that held at least 2
				// items rebinds every row, as a first load or a refresh does.
				if (startSize > 0 && !handler.isRefresh) {
					handler.mainFragment.adapter.notifyDataSetChanged();
				} else {
					handler.mainFragment.adapter.notifyDataSetChanged();
				}

				handler.mainFragment.isDataRequested = false;
			}

			// Runs for any result that reaches this point, whether or not items arrived.
			handler.mainFragment.swipeRefreshLayout.setRefreshing(false);
		} catch (Exception e) {
			if (DebugLog.enabled) {
				DebugLog.logException(e);
			}
		}
	}
}
