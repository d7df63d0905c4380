/*
 * Fills in the hooks of the shared base activity and leaves most of them empty. Binding writes the
 * database name and version into static shared settings. onStartWork, while holding the activity's
 * lock, rebinds and then asks the registered ViewHandler to initialise and then refresh its views.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import kr.zalnobex.me.commonlib.android.activity.ZalnoBexBaseFramentActivity;
import kr.zalnobex.me.commonlib.android.conf.AppCommonSettingVar;

public class BaseActivity extends ZalnoBexBaseFramentActivity
{
	private ViewHandler listener;

	@Override
	protected View getContentView() {return null;}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void handleActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		this.onBindViews();
	}

	@Override
	protected void onUnhandledClick(View v) {

	}

	public void setListener(ViewHandler listener) {
		this.listener = listener;
	}

	@Override
	protected void onStartWork() {
		synchronized (this)
		{

			onBindViews();

			// With no listener set, starting only rebinds; CommonActivity registers itself in
			// initData.
			if(listener != null)
			{
				listener.initView();
				listener.refreshView();
			}

		}
	}

	@Override
	protected void onResumeWork() {

	}

	@Override
	protected void onPauseWork() {

	}

	@Override
	protected void onStopWork() {

	}

	@Override
	protected void onDestroyWork() {

	}

	@Override
	protected void onBindViews() {
		AppCommonSettingVar.dbName = "EMC_DB";
		AppCommonSettingVar.dbVersion = 2;
	}
}
