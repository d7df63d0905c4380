/*
 * Feeds raw byte bodies into the success and failure callbacks of JsonResponseHandler and checks
 * which of its two JSON hooks receives what. The anonymous subclass stores the last object each
 * hook got in an AtomicReference. Each test reads the outcome right after the calls, and a
 * reference that is still null proves that hook never fired.
 */
package kr.jalveren.idus.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.jalveren.idus.emoticon.data.JsonResponseHandler;

/** Every HTTP answer of the app reaches its handler as JSON through JsonResponseHandler. */
@RunWith(RobolectricTestRunner.class)
public class JsonResponseHandlerTest {
    private final AtomicReference<JSONObject> success = new AtomicReference<>();
    private final AtomicReference<JSONObject> failure = new AtomicReference<>();
    /**
     * JUnit builds a new instance for each test, so both references start empty in every test.
     */
    private final JsonResponseHandler handler = new JsonResponseHandler() {
        @Override public void onJsonSuccess(JSONObject response) { success.set(response); }
        @Override public void onJsonFailure(JSONObject errorResponse) { failure.set(errorResponse); }
    };

    @Test
    public void jsonBodyReachesSuccess() {
        handler.onSuccess(200, null, "{\"state\":\"success\"}".getBytes());
        assertEquals("success", success.get().optString("state"));
        assertNull(failure.get());
    }

    @Test
    public void badJsonAndFailuresReachFailureWithTheirError() throws Exception {
        // A body that is not JSON still goes to the failure hook, as an object with an "error"
        // text. Later calls overwrite the same reference, so each assertion reads only the latest
        // failure.
        handler.onSuccess(200, null, "<html>".getBytes());
        assertEquals("JSONException Exception 2", failure.get().getString("error"));
        handler.onFailure(500, null, null, null);
        assertEquals("UnsupportedEncodingException Exception 0", failure.get().getString("error"));
        // A JSON body on the failure path is passed on as parsed, so its own fields stay readable.
        handler.onFailure(500, null, "{\"state\":\"fail\"}".getBytes(), null);
        assertEquals("fail", failure.get().getString("state"));
        assertNull(success.get());
    }
}
