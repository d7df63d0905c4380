/*
 * Lets the user reorder favorite emoticons in a drag-sort list. onStartWork wires the list's drop
 * and drag-speed listeners once, then starts FavLoadTask when no items are loaded yet. bindAdapter
 * attaches whatever list items currently holds. Leaving through back or a view tagged "close"
 * calls saveOrder. saveOrder sets RESULT_OK and starts FavSaveOrderTask, guarded so only the first
 * call does so.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import kr.jalveren.idus.emoticon.R;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.share.EmoticonDefaults;
import kr.jalveren.idus.emoticon.share.EmoticonViewHolder;
import kr.zalnobex.me.commonlib.android.util.AndroidUtils;
import kr.zalnobex.me.commonlib.android.view.DragSortListView;

public class FavSortEmotionActivity extends CommonActivity {
    DragSortListView listView;
    ArrayList<EmoticonItemInfo> pendingItems;
    /**
     * Never reset here, so a second back press or close starts no second save task.
     */
    boolean isSaving;
    ArrayList<EmoticonItemInfo> items;
    FavListAdapter adapter;
    boolean modified;
    void markModified() { modified = true; }
    /**
     * A new adapter is built around the current items, so items has to be filled before this is
     * called.
     */
    void bindAdapter() {
        adapter = new FavListAdapter(this, this, items, new EmoticonViewHolder(new EmoticonDefaults()));
        listView.setAdapter(adapter);
    }
    /**
     * Unlike the close click, the back path calls only this method and does not call finish
     * itself.
     */
    private void saveOrder() {
        if(!isSaving){
            isSaving=true;
            setResult(RESULT_OK);
            new FavSaveOrderTask(this).execute();
        }
    }
    @Override public final void initView() { super.initView(); }
    @Override protected final void handleActivityResult(int requestCode, int resultCode, Intent data) { super.handleActivityResult(requestCode, resultCode, data); }
    @Override protected final void initData(Bundle bundle) {
        super.initData(bundle);
        pendingItems = new ArrayList<EmoticonItemInfo>();
        // A null items means nothing is loaded yet; onStartWork checks this before starting the
        // load task.
        items = null;
    }
    @Override protected final void onUnhandledClick(View view) {
        super.onUnhandledClick(view);
        if (AndroidUtils.isViewTagEqual(view, "close")) {
            saveOrder();
            finish();
        }
    }
    @Override
    protected final void onStartWork() {
        super.onStartWork();
        // The null check makes the list setup run once per activity instance, even though
        // onStartWork may run again.
        if (listView == null) {
            listView = (DragSortListView) findViewById(R.id.actFavList_listview);
            listView.setDropListener(new FavDropListener(this));
            listView.setDragScrollProfile(new FavDragSpeedListener(this));
            if (items == null) {
                new FavLoadTask(this).execute();
            }
        }
    }
    @Override protected final int getLayoutId() { return R.layout.activity_emotion_favlist; }
    @Override public final void refreshView() { super.refreshView(); }
    @Override public void onBackPressed() { saveOrder(); }
}
