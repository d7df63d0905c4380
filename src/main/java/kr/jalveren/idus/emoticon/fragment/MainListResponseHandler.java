package kr.jalveren.idus.emoticon.fragment;

import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * 이모티콘 서버리퀘스트 응답 핸들러. 
 *
 */
final class MainListResponseHandler extends kr.jalveren.idus.emoticon.data.JsonResponseHandler {
	final FragmentMainBase mainFragment;
	
	/**
	 * This is handed on to ParseListTask, where both of its branches rebind the whole list with adapter.notifyDataSetChanged().
	 */
	final boolean isRefresh;

	MainListResponseHandler(FragmentMainBase mainFragment, Looper looper, boolean isRefresh) {
		super(looper);
		this.mainFragment = mainFragment;
		this.isRefresh = isRefresh;
	}

	@Override
	public void onJsonSuccess(JSONObject response) {

		if (DebugLog.enabled) {
			DebugLog.log("AsyncHttpResponseHandler", "onSuccess FragmentMainBase " + getRequestURI().toString());
		}
		
		// Parsing runs on a worker thread. ParseListTask hides the loading layout and stops the
		// refresh spinner when it finishes.
		new ParseListTask(this, response).execute();
	}

	@Override
	public void onJsonFailure(JSONObject response) {
		// On failure the loading indicator and the refresh spinner stop and the next request is
		// allowed; items and the adapter are left as they were.
		if (mainFragment.loadingLayout.getVisibility() == View.VISIBLE) {
			mainFragment.loadingLayout.setVisibility(View.GONE);
		}
		mainFragment.swipeRefreshLayout.setRefreshing(false);
		mainFragment.isDataRequested = false;
	}
	
	
}
