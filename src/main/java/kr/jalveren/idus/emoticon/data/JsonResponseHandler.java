/*
 * Turns the library's byte-array callbacks into two JSON callbacks for subclasses. Bodies are
 * decoded as UTF-8 and parsed as a JSON object; whenever decoding or parsing fails, or a failure
 * arrives without a body, onJsonFailure receives a built object whose "error" key names the case.
 */
package kr.jalveren.idus.emoticon.data;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseHandler extends AsyncHttpResponseHandler {

	public JsonResponseHandler() {
		super();
		// Asks for callbacks to be posted through a Handler instead of running on the request
		// thread.
		setUseSynchronousMode(false);
	}

	/**
	 * FragmentMainBase passes the activity's main looper here, so callbacks reach its list on the
	 * UI thread.
	 */
	public JsonResponseHandler(Looper mainLooper) {
		super(mainLooper);
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, byte[] response) {
		// Logging only, guarded by its own try so a logging failure cannot stop the body from
		// being delivered below.
		if (DebugLog.enabled && response != null) {
			try {
				if (response.length > 0) {
					if (DebugLog.enabled)
						DebugLog.print("IDusAthResponseHandler onSuccess URI",
								getRequestURI().toString());
					if (DebugLog.enabled)
						DebugLog.print("IDusAthResponseHandler onSuccess URI",
								"getRequestHeaders().hashCode() " + getRequestHeaders().hashCode());
				}
			} catch (Exception e) {
				if (DebugLog.enabled)
					DebugLog.print(e);
			}
		}

		try {
			if (response != null && response.length > 0) {
				JSONObject json = new JSONObject(
						new String(response, "UTF-8"));
				onJsonSuccess(json);
			} else {
				// A null or empty body still counts as success and arrives as an empty object, so
				// subclasses must cope with missing keys.
				JSONObject json = new JSONObject();
				onJsonSuccess(json);
			}
		} catch (UnsupportedEncodingException e) {
			if (DebugLog.enabled)
				DebugLog.print(e);
			try {
				JSONObject json = new JSONObject();
				json.put("error", "UnsupportedEncodingException Exception 2");
				onJsonFailure(json);
			} catch (JSONException e1) {
			}
		} catch (JSONException e) {
			if (DebugLog.enabled)
				DebugLog.print(e);
			try {
				JSONObject json = new JSONObject();
				json.put("error", "JSONException Exception 2");
				onJsonFailure(json);
			} catch (JSONException e1) {
			}
		}
	}
	

	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
		try {
			if (errorResponse != null) {
				String json = new String(errorResponse, "UTF-8");
				if (DebugLog.enabled)
					DebugLog.print("IDusAthResponseHandler onFailure URI",
							getRequestURI().toString());
				// An error body that is not a JSON object goes to the JSONException branch.
				onJsonFailure(new JSONObject(json));
			} else {
				if (DebugLog.enabled)
					DebugLog.print("IDusAthResponseHandler onFailure arg2",
							"null ----- statusCode " + statusCode);
				JSONObject json = new JSONObject();
				json.put("error", "UnsupportedEncodingException Exception 0");
				onJsonFailure(json);
			}
		} catch (UnsupportedEncodingException e) {
			if (DebugLog.enabled)
				DebugLog.print(e);
			try {
				JSONObject json = new JSONObject();
				json.put("error", "UnsupportedEncodingException Exception 1");
				onJsonFailure(json);
			} catch (JSONException e1) {
			}
		} catch (JSONException e) {
			if (DebugLog.enabled)
				DebugLog.print(e);
			try {
				JSONObject json = new JSONObject();
				json.put("error", "JSONException Exception 1");
				onJsonFailure(json);
			} catch (JSONException e1) {
			}
		} catch (Exception e) {
			if (DebugLog.enabled)
				DebugLog.print(e);
			try {
				JSONObject json = new JSONObject();
				json.put("error", "onFailure error");
				onJsonFailure(json);
			} catch (JSONException e1) {
			}
		}
	}

	public abstract void onJsonSuccess(JSONObject response);

	public abstract void onJsonFailure(JSONObject errorResponse);
}
