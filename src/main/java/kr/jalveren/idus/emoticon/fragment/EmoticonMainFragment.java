/*
 * Supplies the Best, New and favorites lists for one main tab. Items come either from a server
 * response, through parseItems called by ParseListTask, or from the local EMC_DB cache, through
 * getDbListData called by LocalListLoadTask. Parsed responses go on to SaveItemsTask, and the page
 * state is recorded in EmoticonPrefs under a key for each type. When the host activity holds an
 * extra item, it is placed at index 4 of both server and cached lists, which EmoticonListAdapter's
 * ranking relies on; countAndShowInterstitial paces a full-screen ad before an item is shown.
 */
package kr.jalveren.idus.emoticon.fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import kr.jalveren.idus.emoticon.activity.CommonActivity;
import kr.jalveren.idus.emoticon.activity.EmoticonApplication;
import kr.jalveren.idus.emoticon.activity.EmoticonFragMainActivity;
import kr.jalveren.idus.emoticon.data.EmoticonFieldNames;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.event.EventReload;
import kr.jalveren.idus.emoticon.share.EmoticonDatabaseHelper;
import kr.jalveren.idus.emoticon.share.EmoticonPrefs;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.jalveren.idus.emoticon.view.BaseListAdapter;
import kr.jalveren.idus.emoticon.view.ClickableViewHolder;
import kr.zalnobex.me.commonlib.android.db.DbAdapter;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 이모티콘 Main 서브탭 리스트 프래그먼트
 * 
 */
public final class EmoticonMainFragment extends FragmentMainBase<EmoticonItemInfo, ClickableViewHolder> {

	/**
	 * Called from ParseListTask on a worker thread. The type codes Best 0, New 1 and others 20
	 * match those getDbListData uses for the DummyField1 filter and are part of the PGS_
	 * preference key.
	 */
	@Override
	protected ArrayList<EmoticonItemInfo> parseItems(JSONArray itemsArray) {

		int type = 1;
		// state can still be null on the first call, so the prefs are created here from the host
		// activity.
		if (state == null) {
			state = new EmoticonPrefs((CommonActivity) getHostActivity());
		}
		ArrayList<EmoticonItemInfo> listData = new ArrayList<>();
		// The raw objects are kept alongside the parsed items so that onItemsReceived can pass the
		// unchanged JSON on for saving.
		JSONObject[] jsonObject = new JSONObject[itemsArray.length()];

		try {

			if (getMainListType() == MainListType.Best) {
				type = 0;
			} else if (getMainListType() == MainListType.New) {
				type = 1;
			} else {
				type = 20;
			}

			for (int i = 0; i < itemsArray.length(); i++) {
				jsonObject[i] = itemsArray.getJSONObject(i);
				EmoticonItemInfo data = new EmoticonItemInfo(itemsArray.getJSONObject(i), type);
				if (getHostActivity() == null) {

				} else {

					// The host item is added just before the fifth parsed item, so it ends up at
					// index 4; with fewer than five parsed items it is not added.
					if (i == 4) {
						if (((EmoticonFragMainActivity) getHostActivity()).getItemInfo() != null) {
							listData.add(((EmoticonFragMainActivity) getHostActivity()).getItemInfo());
						}
					}
				}

				listData.add(data);
			}

			// Example for a New list on page 2 of 5: "<millis>_<lang>_1_2_5", stored under PGS_1;
			// ParseListTask has already set currentPage and totalPage before this call.
			String stateStr = String.format("%s_%s_%s_%s_%s", "" + Calendar.getInstance().getTimeInMillis(),
					Locale.getDefault().getLanguage(), String.valueOf(type), "" + currentPage, "" + totalPage);

			if (DebugLog.enabled) {
				DebugLog.log("getDataList onSuccess PGS_" + type, stateStr);
			}
			state.putString("PGS_" + type, stateStr);
			onItemsReceived(jsonObject);
		} catch (Exception e) {
			if (DebugLog.enabled) {
				DebugLog.logException(e);
			}
		}

		return listData;
	}

	@Override
	protected void onItemsReceived(JSONObject[] responseArray) {
		new SaveItemsTask(this).execute(responseArray);
	}

	@Override
	protected BaseListAdapter<EmoticonItemInfo, ClickableViewHolder> createAdapter() {
		return new EmoticonListAdapter(this, items);
	}

	@Override
	protected void refresh() {
		// Favorites reload through startLoading instead of a server request; the other lists
		// request data with refresh set.
		if (getMainListType() != MainListType.Fav) {
			getData(true);
		} else {
			startLoading();
		}
	}

	@Override
	protected HashMap<String, Object> getDbListData() {
		HashMap<String, Object> listHash = null;
		ArrayList dbResultList = null;
		DbAdapter mDbHelper = null;
		// The defaults select the favorites table, newest favorite first; Best and New override
		// them to read TEMP1_TABLE or TEMP2_TABLE in stored order.
		String orderby = "fav_index DESC";

		String[] projection = EmoticonFieldNames.favoriteKeys;
		String tableName = "FAV_TABLE";
		int type = 20;

		if (getMainListType() == MainListType.Best) {
			projection = EmoticonFieldNames.contentKeys;
			tableName = "TEMP1_TABLE";
			orderby = "fav_index ASC";
			type = 0;
		} else if (getMainListType() == MainListType.New) {
			projection = EmoticonFieldNames.contentKeysSecond;
			tableName = "TEMP2_TABLE";
			orderby = "fav_index ASC";
			type = 1;
		}

		try {

			if (DebugLog.enabled)
				DebugLog.log(EmoticonMainFragment.class.getSimpleName(), "getDb getDbListData orderBy " + orderby);

			mDbHelper = new EmoticonDatabaseHelper(getHostActivity()).open("EMC_DB");
			// For Best the filter reads DummyField1='0'. The query runs inside a transaction that
			// the finally block always ends and that is marked successful only after the query
			// returns; the helper is closed in its own try, so a close error does not discard the
			// query result.
			mDbHelper.getDatabase().beginTransaction();
			// 즐겨찾기는 DummyField1 이 빈 값인 행을 조회한다.
			dbResultList = mDbHelper.query(tableName, projection, orderby,
					"DummyField1='" + (type == 20 ? "'" : type + "'"));

			mDbHelper.getDatabase().setTransactionSuccessful();

		} catch (Exception e) {
			if (DebugLog.enabled) {
				DebugLog.logException(e);
			}
		} finally {
			if (mDbHelper != null) {
				mDbHelper.getDatabase().endTransaction();
			}
		}

		if (mDbHelper != null) {
			try {
				mDbHelper.close();
			} catch (Exception e) {
				if (DebugLog.enabled) {
					DebugLog.logException(e);
				}
			}
		}

		try {
			ArrayList<EmoticonItemInfo> arrayList = new ArrayList<>();

			// When the query found nothing or failed, listHash stays null, and LocalListLoadTask
			// then falls back to the server.
			if (dbResultList != null && dbResultList.size() > 0) {

				listHash = new HashMap<>();

				// Favorites have no paging; currentPage -1 and totalPage 0 are the values
				// LocalListLoadTask copies into the fragment.
				if (getMainListType() == MainListType.Fav) {

					for (int i = 0; i < dbResultList.size(); i++) {
						EmoticonItemInfo data = new EmoticonItemInfo((HashMap) dbResultList.get(i));

						if (i == 0) {
							listHash.put("currentPage", -1);
							listHash.put("totalPage", 0);
						}

						arrayList.add(data);
					}

					listHash.put("list", arrayList);

				} else {

					for (int i = 0; i < dbResultList.size(); i++) {

						// 캐시가 저장된 지 30분이 지났으면 캐시를 쓰지 않는다.
						if (i == 0) {

							long currentTime = Calendar.getInstance().getTimeInMillis();
							// The first row's DummyField3 holds a millisecond timestamp that
							// decides freshness for the whole list.
							long lastTime = Long.parseLong((String) ((HashMap) dbResultList.get(i)).get("DummyField3"));
							long time = currentTime - lastTime;

							if (DebugLog.enabled)
								DebugLog.log("diffTime ", "currentTime " + currentTime + ", lastTime " + lastTime + ", time " + time);

							// Elapsed time becomes whole minutes, hours times 60 plus the leftover
							// minutes: 5,430,000 ms is 1 h 30 min, giving 90, which is over 30, so
							// null is returned and the server is asked; up to 30 whole minutes
							// keeps the cache.
							long[] diffTime = { 0, 0 };
							diffTime[0] = (int) (time / (60 * 60 * 1000));
							diffTime[1] = ((int) ((time % (60 * 60 * 1000)) / (60 * 1000))) + (diffTime[0] * 60);

							if (DebugLog.enabled)
								DebugLog.log("diffTime ", "hour " + diffTime[0] + ", minute " + diffTime[1]);

							if (diffTime[1] > 30) {
								return null;
							}
						}

						// Each cached row stores one item's JSON text in contents, parsed with the
						// same type code a server response would get.
						String contents = (String) ((HashMap) dbResultList.get(i)).get("contents");

						EmoticonItemInfo data = new EmoticonItemInfo(contents, type);

						if (i == 0) {
							// Paging comes from the first row's DummyField4 and DummyField5; a
							// non-numeric value throws and turns the whole result into null.
							listHash.put("currentPage", Integer.parseInt((String) ((HashMap) dbResultList.get(i)).get("DummyField4")));
							listHash.put("totalPage", Integer.parseInt((String) ((HashMap) dbResultList.get(i)).get("DummyField5")));

						}
						if (getHostActivity() == null) {

						} else {

							if (getMainListType() != MainListType.Fav) {
								// This is the same index-4 insertion as in parseItems, so cached
								// and server lists line up for EmoticonListAdapter.
								if (i == 4) {
									if (((EmoticonFragMainActivity) getHostActivity()).getItemInfo() != null) {
										arrayList.add(((EmoticonFragMainActivity) getHostActivity()).getItemInfo());
									}
								}
							}
						}

						arrayList.add(data);
					}

					listHash.put("list", arrayList);

				}
			}

			if (DebugLog.enabled) {
				DebugLog.log(EmoticonMainFragment.class.getSimpleName(), "getDb getDbListData arrayList " + arrayList.size());
			}
		} catch (Exception e) {
			if (DebugLog.enabled) {
				DebugLog.logException(e);
			}
			// Any failure while building drops the partial map, so callers get either a complete
			// result or null.
			listHash = null;
		}

		if (DebugLog.enabled) {
			DebugLog.log(EmoticonMainFragment.class.getSimpleName(),
					"getDb getDbListData result " + (listHash == null ? "null" : "notNull"));
		}
		return listHash;
	}

	// event
	public void onEvent(EventReload event) {

		if (DebugLog.enabled) {
			DebugLog.log("onEvent EventReload", "event " + event.toString());
		}

		// Only the favorites list reloads on this event.
		if (getMainListType() == MainListType.Fav) {
			refresh();
		}

	}

	// 호출 횟수를 세어 4번째마다 전면 광고를 띄운다.
	void countAndShowInterstitial(String uuid) {
		// The prefs are created here if still missing, as in parseItems.
		if (state == null) {
			state = new EmoticonPrefs((CommonActivity) getHostActivity());
		}
		// The progress dialog appears before either branch, whether the item opens at once or
		// after an ad.
		EmoticonUtil.showProgressDialog((CommonActivity) getHostActivity());
		// INITCT counts calls since the last ad: with 3 stored, count becomes 4, so the counter
		// resets to 0 and an ad is attempted; counts 1 to 3 are stored and the item opens
		// directly.
		int count = state.getInt("INITCT") + 1;
		if (DebugLog.enabled) {
			DebugLog.logFrom(this, "InterstitialAd cnt " + count);
		}
		if (count < 4) {
			state.putInt("INITCT", count);
			showItemDelayed(uuid);
		} else {
			state.putInt("INITCT", 0);
			EmoticonApplication application = (EmoticonApplication) getHostActivity().getApplicationContext();
			application.setInterstitialShown(true);
			try {
				if (application.isInterstitialShown()) {
					// If the ad has not loaded, the item opens at once, and the counter has still
					// been reset.
					if (application.getInterstitialAd().isLoaded()) {
						if (DebugLog.enabled) {
							DebugLog.log("actResume",
									"InterstitialAd interstitial.isLoaded() " + application.getInterstitialAd().isLoaded());
						}
						application.setInterstitialShown(false);
						if (DebugLog.enabled) {
							DebugLog.log("actResume",
									"InterstitialAd interstitial.show() run " + application.getInterstitialAd().isLoaded());
						}
						application.getInterstitialAd().show();
						// The item is opened 200 ms later by ShowAdThenLoadRunnable, which shows
						// the ad again and then starts DelayedShowTask.
						mainHandler.postDelayed(new ShowAdThenLoadRunnable(this, uuid), 200L);
					} else {
						showItemDelayed(uuid);
					}
				}
			} catch (Exception e) {
				if (DebugLog.enabled) {
					DebugLog.logException(e);
				}
				// Without a usable ad the emoticon still loads.
				showItemDelayed(uuid);
			}
		}
	}

	void showItemDelayed(String uuid) {
		// A new DelayedShowTask is built on every call, since an AsyncTask instance can execute
		// only once.
		new DelayedShowTask(this, uuid).execute();
	}

}
