/*
 * Turns incoming GCM push messages into a status-bar notification and a cache reset. When the K_UD
 * preference is on (default true), onMessageReceived takes the text from one of three payload
 * shapes, posts a notification that opens EmoticonFragMainActivity, and then starts
 * CacheClearTask. Any exception is printed and ends the handling. The other callbacks only
 * delegate to the base service.
 */
package kr.jalveren.idus.emoticon;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import kr.jalveren.idus.emoticon.activity.EmoticonFragMainActivity;
import kr.jalveren.idus.emoticon.share.EmoticonPrefs;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

import org.json.JSONObject;

public class EmoGcmListenerService extends GcmListenerService {

	@Override
	public void onMessageReceived(String from, Bundle data) {
		super.onMessageReceived(from, data);

		try
		{
			if(new EmoticonPrefs(getBaseContext()).getBoolean("K_UD", true))
			{
				String msg = "";
				if (DebugLog.enabled) DebugLog.log(this, "onMessage -------- ");

				if (DebugLog.enabled) DebugLog.log(this, "onMessage -------- " + data.toString());
				// Keys are tried in this order: comment_preview as plain text, then data as a JSON
				// string whose alert field is used, then a bundle with google.sent_time whose own
				// alert is used; with none of them msg stays empty.
				if(data.containsKey("comment_preview"))
				{
					msg = data.getString("comment_preview");
				}
				else if(data.containsKey("data"))
				{
					// A malformed JSON string or a missing alert key throws JSONException, which
					// the outer catch handles, so neither the notification nor the cache clear
					// happens.
					JSONObject obj = new JSONObject(data.getString("data"));
					msg = obj.getString("alert");
				}
				else if(data.containsKey("google.sent_time")){
					if (DebugLog.enabled) DebugLog.log("InfoPushMessage_IDusData", "google.sent_time = " + data.getLong("google.sent_time"));

					if (DebugLog.enabled) DebugLog.log("InfoPushMessage_IDusData", "custom " + data.getString("custom"));
					if (DebugLog.enabled) DebugLog.log("InfoPushMessage_IDusData", "alert  " + data.getString("alert"));
					if (DebugLog.enabled) DebugLog.log("InfoPushMessage_IDusData", "google.message_id " + data.getString("google.message_id"));
					if (DebugLog.enabled) DebugLog.log("InfoPushMessage_IDusData", "collapse_key " + data.getString("collapse_key"));


					msg = data.getString("alert");

				}
				if (DebugLog.enabled) DebugLog.log(this, "msg -------- " + msg.toString());

				if(msg != null && !"".equals(msg))
				{
					Context context = this.getBaseContext();
					Intent mainIntent = new Intent(context, EmoticonFragMainActivity.class);
					PendingIntent launchIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_ONE_SHOT);

					NotificationManager mgr = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

					int notiId = 2314;
					// The id is fixed, so cancelling it first makes a newer message replace the
					// previous notification instead of stacking beside it.
					mgr.cancel(notiId);

					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					builder.setContentTitle(context.getResources().getString(R.string.Main_Title));
					builder.setContentText(msg).setSmallIcon(R.drawable.icon_notification_small)
							.setTicker(context.getResources().getString(R.string.Main_Title) + "\n" + msg).setContentIntent(launchIntent).setDefaults(NotificationCompat.DEFAULT_ALL);

					mgr.notify(notiId, builder.build());
				}
				// Runs for every message handled while K_UD is on, even when the text was empty
				// and no notification was shown.
				new CacheClearTask(this).execute();
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}
	@Override
	public void onDeletedMessages() {
		super.onDeletedMessages();
	}

	@Override
	public void onMessageSent(String msgId) {
		super.onMessageSent(msgId);
	}

	@Override
	public void onSendError(String msgId, String error) {
		super.onSendError(msgId, error);
	}

}
