/*
 * Keeps one process-wide AsyncHttpClient for GET requests: the first construction creates it and
 * every later one reuses it, reapplying 50-second connect, response and overall timeouts. Both get
 * overloads forward the URL and handler, one also passing an Android Context.
 */
package kr.jalveren.idus.emoticon.data;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

public final class EmoticonApiClient {
	private static AsyncHttpClient client = null;
	private static EmoticonApiClient instance;

	public final String recommendUrlFormat = "http://dev.api.example/main/recommend?page=%s&per_item=10&size=%s";

	public EmoticonApiClient() {
		if (client == null) {
			client = new AsyncHttpClient();
		}
		client.setTimeout(50000);
		client.setConnectTimeout(50000);
		client.setResponseTimeout(50000);
	}

	public final RequestHandle get(Context context, String url,
			AsyncHttpResponseHandler handler) {
		return client.get(context, url, handler);
	}

	public final RequestHandle get(String url,
			AsyncHttpResponseHandler handler) {
		return client.get(url, handler);
	}

	/**
	 * Builds a further wrapper over the same shared client and keeps it in the static field.
	 */
	public final EmoticonApiClient newInstance() {
		return instance = new EmoticonApiClient();
	}
}
