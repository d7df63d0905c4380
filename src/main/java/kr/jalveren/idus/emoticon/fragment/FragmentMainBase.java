/*
 * Base for the main-screen list pages, each a ViewPagerFragment with a swipe-to-refresh
 * RecyclerView. onCreate reads the page URL, title and list type from arguments or saved state;
 * createContent inflates the layout once, sets up a three-column grid (or a single-column list for
 * Rcmd) and calls startLoading, which runs a LocalListLoadTask. getData builds the next page URL
 * and requestData sends it with a MainListResponseHandler bound to this fragment and the
 * activity's main looper. Subclasses supply the adapter, JSON parsing, refresh and database data
 * through the abstract methods.
 */
package kr.jalveren.idus.emoticon.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import kr.jalveren.idus.emoticon.R;
import kr.jalveren.idus.emoticon.data.EmoticonApiClient;
import kr.jalveren.idus.emoticon.share.EmoticonPrefs;
import kr.jalveren.idus.emoticon.view.BaseListAdapter;
import kr.jalveren.idus.emoticon.view.SpaceItemDecoration;
import kr.zalnobex.me.commonlib.android.util.DebugLog;
import kr.zalnobex.me.commonlib.android.viewpager.ViewPagerFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FragmentMainBase<T, VH extends RecyclerView.ViewHolder> extends
		ViewPagerFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Matched by exact name in parseMainListType; in this class only Rcmd behaves differently,
	 * with its own layout, a plain list and an unpaged URL.
	 */
	public enum MainListType {
		Best, New, Fav, Rcmd;
	}

	private String pageUrl;
	/**
	 * Static, so every page shares one Handler; onCreate and moveContentToTop create it when
	 * missing, and any page's onDestroy clears it for all.
	 */
	public static Handler mainHandler;

	private EmoticonApiClient emoticonApi;

	protected EmoticonPrefs state;

	SwipeRefreshLayout swipeRefreshLayout;
	RecyclerView itemsRecyclerView;
	LinearLayout loadingLayout;
	LinearLayout emptyLayout;

	private SpaceItemDecoration itemDecoration;

	/**
	 * Reset to 0 and -1 by onCreate and onCreateView; getData advances currentPage while totalPage
	 * is -1.
	 */
	int currentPage;
	int totalPage;
	int firstVisibleItem;

	MainListType mainListType;

	ArrayList<T> items;
	BaseListAdapter<T, VH> adapter;

	boolean hasLoaded;
	boolean isDataRequested;
	boolean isActive;

	protected abstract BaseListAdapter<T, VH> createAdapter();

	protected abstract void onItemsReceived(JSONObject[] resultItems);

	/**
	 * Create and return the list items from JSONArray.
	 */
	protected abstract ArrayList<T> parseItems(JSONArray jsonItems);

	protected abstract void refresh();

	protected abstract HashMap<String, Object> getDbListData();

	/**
	 * Case-sensitive match on the enum names that returns null for an unknown name instead of
	 * throwing; the string must not be null.
	 */
	private MainListType parseMainListType(String strMainListType) {
		if (strMainListType.equals(MainListType.Best.name())) {
			return MainListType.Best;
		} else if (strMainListType.equals(MainListType.New.name())) {
			return MainListType.New;
		} else if (strMainListType.equals(MainListType.Fav.name())) {
			return MainListType.Fav;
		} else if (strMainListType.equals(MainListType.Rcmd.name())) {
			return MainListType.Rcmd;
		}
		return null;
	}

	@Override
	public final void onRefresh() {
		refresh();
	}

	/**
	 * The body runs only while content is null, so later calls keep the existing views and do not
	 * start loading again.
	 */
	@Override
	public final void createContent(LayoutInflater inflater) {

		if (DebugLog.enabled)
			DebugLog.print(this.getClass().getSimpleName() + " " + title,
					"addCreateView ");
		try {
			if (content == null) {
				if (DebugLog.enabled)
					DebugLog.print(this.getClass().getSimpleName() + " "
							+ title, "addCreateView this.listLayout == null");

				// Rcmd gets view_fragment_mainlist3; every other type gets
				// view_fragment_mainlist2.
				if (mainListType != MainListType.Rcmd) {
					content = (RelativeLayout) inflater.inflate(
							R.layout.view_fragment_mainlist2, container, false);
				} else {
					content = (RelativeLayout) inflater.inflate(
							R.layout.view_fragment_mainlist3, container, false);
				}

				swipeRefreshLayout = (SwipeRefreshLayout) content
						.findViewById(R.id.swipeRefreshLayout);
						
				swipeRefreshLayout.setOnRefreshListener(this);
				swipeRefreshLayout.setColorSchemeColors(Color
						.parseColor("#dd5850"));

				if (DebugLog.enabled)
					DebugLog.print(this.getClass().getSimpleName() + " "
							+ title, "addCreateView this.listLayout == null");

				if (mainListType != MainListType.Rcmd) {

					// Created once per fragment and reused by getData, so its spacing (4 for
					// grids, 0 for the Rcmd list) is fixed by the first branch taken.
					if (itemDecoration == null) {
						itemDecoration = new SpaceItemDecoration(4);
					}

					setRecyclerLayout();
				} else {

					if (itemDecoration == null) {
						itemDecoration = new SpaceItemDecoration(0);
					}

					setRecyclerListLayout();
				}

				loadingLayout = (LinearLayout) content
						.findViewById(R.id.itemsLoading);
				emptyLayout = (LinearLayout) content
						.findViewById(R.id.itemsEmpty);
				loadingLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);

				isDataRequested = true;
				startLoading();
			}
		} catch (Exception e) {
			if (DebugLog.enabled)
				DebugLog.print(e);
			getHostActivity().setResult(-7778);
			this.getHostActivity().finish();

			if (DebugLog.enabled)
				DebugLog.print(e);

			logResetRequest();
		}
	}

	private void setRecyclerLayout() {
		if (DebugLog.enabled)
			DebugLog.print(this.getClass().getSimpleName() + " " + title,
					"setRecyclerLayout");

		itemsRecyclerView = (RecyclerView) content
				.findViewById(R.id.itemsRecyclerView1);
		itemsRecyclerView.setHasFixedSize(true);

		GridLayoutManager layoutManager = new GridLayoutManager(
				getAppContext(), 3);
		layoutManager.setOrientation(GridLayoutManager.VERTICAL);
		layoutManager
				.setReverseLayout(false);
		layoutManager
				.setStackFromEnd(false);

		itemsRecyclerView.setItemAnimator(new DefaultItemAnimator());

		itemsRecyclerView.setLayoutManager(layoutManager);
		// Removing first keeps the decoration attached only once when getData(true) runs this
		// setup again; a second copy would add its offsets twice.
		itemsRecyclerView.removeItemDecoration(itemDecoration);
		itemsRecyclerView.addItemDecoration(itemDecoration);

		// Only the grid layout gets a scroll listener; the Rcmd list has none.
		itemsRecyclerView.addOnScrollListener(new RecyclerScrollListener(this));
	}

	private void setRecyclerListLayout() {
		if (DebugLog.enabled)
			DebugLog.print(this.getClass().getSimpleName() + " " + title,
					"setRecyclerListLayout");

		itemsRecyclerView = (RecyclerView) content
				.findViewById(R.id.itemsRecyclerView1);

		itemsRecyclerView.setHasFixedSize(true);

		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getAppContext(),
				LinearLayoutManager.VERTICAL,
				false);
		layoutManager
				.setReverseLayout(false);
		layoutManager
				.setStackFromEnd(false);

		itemsRecyclerView.setItemAnimator(new DefaultItemAnimator());

		itemsRecyclerView.setLayoutManager(layoutManager);
		itemsRecyclerView.removeItemDecoration(itemDecoration);
		itemsRecyclerView.addItemDecoration(itemDecoration);
	}

	/**
	 * With isRefresh true it rebuilds the layout and adapter, clears items and shows the loading
	 * view before requesting; with false it keeps them and only requests the next page.
	 */
	public final void getData(boolean isRefresh) {
		try {

			String strLanguage = Locale.getDefault().getLanguage(); // 언어

			// Creates the list and adapter on first use; onCreate and onCreateView null both, so
			// this also runs after a new view.
			if (adapter == null) {
				items = new ArrayList<T>();
				adapter = createAdapter();
				itemsRecyclerView.setAdapter(adapter);
			}

			if (isRefresh) { // 새로고침

				if (mainListType != MainListType.Rcmd) {

					if (itemDecoration == null) {
						itemDecoration = new SpaceItemDecoration(4);
					}

					setRecyclerLayout();
				} else {

					if (itemDecoration == null) {
						itemDecoration = new SpaceItemDecoration(0);
					}

					setRecyclerListLayout();
				}

				adapter = createAdapter();
				itemsRecyclerView.setAdapter(adapter);

				if (loadingLayout.getVisibility() == View.GONE) {
					loadingLayout.setVisibility(View.VISIBLE);
				}

				// Clears the list in place, so anything still holding this same list sees it
				// empty.
				if (items != null) {
					items.clear();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}

			boolean isNull = false;
			// Null, empty, "none" and "null" all mean no URL: no request is sent and the loading
			// view is hidden.
			if (pageUrl == null || "none".equals(pageUrl)
					|| "null".equals(pageUrl) || "".equals(pageUrl)) {
				isNull = true;
			}

			if (!isNull) {

				String strUrl;
				if (mainListType != MainListType.Rcmd) {

					// While totalPage is -1 each call moves one page on, so the first request asks
					// for page 1, the next for page 2; any other totalPage value sends that page
					// number instead.
					if (totalPage == -1) {
						this.currentPage++;
					} else {
						this.currentPage = totalPage;
					}
					// pageUrl is a format string filled with the language code, the page number
					// and a page size of 30, in that order, e.g. "en", 1, 30.
					strUrl = String.format(pageUrl, strLanguage, currentPage,
							30);

					if (DebugLog.enabled) {
						DebugLog.print("getData pageNm " + title, "strUrl "
								+ strUrl);
					}

					requestData(strUrl, isRefresh);

				} else {

					// Rcmd requests pageUrl unchanged, with no language, page or size.
					strUrl = pageUrl;

					requestData(strUrl, isRefresh);
				}

			} else {
				loadingLayout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			if (DebugLog.enabled)
				DebugLog.print(e);

			logResetRequest();
		}
	}

	private void requestData(String strUrl, boolean isRefresh) {

		// newInstance builds a second wrapper, but both use the same static AsyncHttpClient, so no
		// second HTTP client is created.
		if (emoticonApi == null) {
			emoticonApi = new EmoticonApiClient().newInstance();
		}

		// Callbacks go to the activity's main looper; getHostActivity must be non-null when this
		// runs.
		emoticonApi.get(getAppContext(), strUrl,
				new MainListResponseHandler(this, getHostActivity().getMainLooper(), isRefresh));
	}

	@Override
	public final void moveContentToTop() {
		super.moveContentToTop();

		try {

			if (mainHandler == null) {
				mainHandler = new Handler();
			}

		} catch (Exception e) {
			if (DebugLog.enabled)
				DebugLog.print(e);
		}
	}

	public final MainListType getMainListType() {
		return mainListType;
	}

	public final void startLoading() {
		isDataRequested = true;

		// Runs a new LocalListLoadTask bound to this fragment on every call.
		new LocalListLoadTask(this).execute();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.items = null;
		this.adapter = null;

		Bundle args = getArguments();

		pageUrl = "";
		currentPage = 0;
		totalPage = -1;

		hasLoaded = false;
		isActive = false;

		if (mainHandler == null) {
			mainHandler = new Handler();
		}

		// Arguments take priority over saved state; with neither, pageUrl stays empty and
		// mainListType stays null.
		if (args != null && args.containsKey("url")) {

			pageUrl = args.getString("url");
			title = args.getString("pageNm");

			mainListType = parseMainListType(args.getString("MainListType"));

		} else if (savedInstanceState != null) {

			// Saved state stores the type under mainListType with a lower-case m, unlike the
			// MainListType argument key.
			pageUrl = savedInstanceState.getString("url");
			title = savedInstanceState.getString("pageNm");

			this.mainListType = parseMainListType(savedInstanceState.getString("mainListType"));

			// Only firstVisibleItem is restored; currentPage and totalPage are saved, but onCreate
			// and onCreateView reset them.
			firstVisibleItem = savedInstanceState.getInt("firstVisibleItem", 0);
		}

		if (DebugLog.enabled)
			DebugLog.print(this.getClass().getSimpleName() + " " + title,
					"onCreate url " + pageUrl);
		if (DebugLog.enabled)
			DebugLog.print(this.getClass().getSimpleName() + " " + title,
					"onCreate mainListType " + mainListType.name());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (DebugLog.enabled)
			DebugLog.print(this.getClass().getSimpleName() + " " + title,
					"onCreateView ");

		this.adapter = null;
		this.items = null;

		currentPage = 0;
		totalPage = -1;

		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mainHandler = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (DebugLog.enabled)
			DebugLog.print(this.getClass().getSimpleName() + " " + title,
					"onPause ------");
	}

	@Override
	public void onResume() {
		super.onResume();

		if (DebugLog.enabled)
			DebugLog.print(this.getClass().getSimpleName() + " " + title,
					"onResume ------");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			outState.putString("pageNm", this.title);
			outState.putString("url", this.pageUrl);
			// A null mainListType throws here; the catch keeps saving from failing, but the paging
			// keys below are then not written.
			outState.putString("mainListType", this.mainListType.name());

			outState.putInt("currentPage", this.currentPage);
			outState.putInt("totalPage", this.totalPage);
			outState.putInt("firstVisibleItem", this.firstVisibleItem);
		} catch (Exception e) {
			if (DebugLog.enabled)
				DebugLog.print(e);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (DebugLog.enabled)
			DebugLog.print(this.getClass().getSimpleName() + " " + title,
					"onStart ------");

		isActive = false;

		try {
			// Registered from onStart to onStop, so EventBus delivers events to this page only
			// while it is started; a registration failure is logged and ignored.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			if (DebugLog.enabled)
				DebugLog.print(e);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (DebugLog.enabled)
			DebugLog.print(this.getClass().getSimpleName() + " " + title,
					"onStop ------");

		isActive = false;

		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			if (DebugLog.enabled)
				DebugLog.print(e);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}
}
