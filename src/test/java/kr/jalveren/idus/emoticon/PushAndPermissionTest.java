/*
 * Tests, under Robolectric, how push messages are handled, how the push token is registered, and
 * how the runtime-permission activity behaves. The push tests fill four temp tables and two page
 * prefs through fillCaches, hand a Bundle straight to EmoGcmListenerService.onMessageReceived, and
 * then read the posted notification and the cache state. The registration test starts the main
 * activity, runs the service it launched by hand, and compares the record the stub server
 * received. The permission tests launch JalveRenPermissionActivity for the storage permission,
 * answer its request through the request intent's result, and read the PermissionState values that
 * MainThreadBus delivers to Subscriber, which is registered before each test and unregistered
 * after it.
 */
package kr.jalveren.idus.emoticon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.iid.InstanceID;
import com.onesignal.OSNotificationReceivedResult;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import kr.jalveren.idus.emoticon.activity.EmoticonFragMainActivity;
import kr.jalveren.idus.emoticon.data.EmoticonFieldNames;
import kr.jalveren.idus.emoticon.osgn.OsgnNotiExtenderService;
import kr.jalveren.idus.emoticon.permission.JalveRenPermissionActivity;
import kr.jalveren.idus.emoticon.permission.MainThreadBus;
import kr.jalveren.idus.emoticon.permission.PermissionState;
import kr.jalveren.idus.emoticon.server.StubServer;
import kr.jalveren.idus.emoticon.share.EmoticonDatabaseHelper;
import kr.jalveren.idus.emoticon.share.EmoticonPrefs;
import kr.zalnobex.me.commonlib.android.db.DbAdapter;
import kr.zalnobex.me.commonlib.android.util.AndroidUtils;

/** J22 push messages, J23 push registration, J24 the permission helper of permission/. */
@RunWith(RobolectricTestRunner.class)
public class PushAndPermissionTest {
    /**
     * The single permission that every permission test requests, answers and expects back in
     * PermissionState.permissions.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * fillCaches puts one row in each of these tables and cacheRows adds up their rows, so
     * cacheRows reads 4 before a clearing push and 0 after it.
     */
    private static final String[] TEMPS = {"TEMP1_TABLE", "TEMP2_TABLE", "TEMP3_TABLE", "TEMP4_TABLE"};
    /**
     * JUnit builds a new test object for each test method, so this list of received states always
     * starts empty.
     */
    private final Subscriber subscriber = new Subscriber();

    @Before
    public void registerSubscriber() {
        // Registration happens before any activity is started, so every state the activity posts
        // during the test is recorded.
        MainThreadBus.getInstance().register(subscriber);
    }

    @After
    public void unregisterSubscriber() {
        // Unregistering stops the bus singleton from delivering later tests' events to this test's
        // subscriber.
        MainThreadBus.getInstance().unregister(subscriber);
    }

    @Test
    public void pushMessageNotifiesAndClearsCaches() {
        Application app = TestSupport.startWithStorage();
        fillCaches(app);
        push(bundle("comment_preview", "New sets are here"));

        Notification n = notification(app);
        assertEquals(app.getString(R.string.Main_Title), shadowOf(n).getContentTitle().toString());
        assertEquals("New sets are here", shadowOf(n).getContentText().toString());
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(EmoticonFragMainActivity.class.getName(), opens.getComponent().getClassName());
        // Clearing finishes after push() returns, so the test polls until all four cache rows are
        // gone and PGS_1 reads "". Because pref() defaults to null, "" means the value was reset,
        // not removed.
        assertTrue(TestSupport.idleUntil(() -> cacheRows(app) == 0 && "".equals(pref(app, "PGS_1"))));
        // No second wait is needed, because PGS_0 is expected to be reset by the same clearing
        // step that was just awaited.
        assertEquals("", pref(app, "PGS_0"));
    }

    @Test
    public void pushReadsDataOrSentTimeAlertAndSkipsWhenOffOrNotJson() {
        Application app = TestSupport.startWithStorage();
        // Runs every AsyncTask body inline, so work started by a push has finished when push()
        // returns and the counts checked right after it are final.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        fillCaches(app);
        // With K_UD off, the whole message is expected to be skipped: no notification, all 4 cache
        // rows kept, and PGS_0 still "page".
        new EmoticonPrefs(app).putBoolean("K_UD", false);
        push(bundle("comment_preview", "muted"));
        assertNull(notification(app));
        assertEquals(TEMPS.length, cacheRows(app));
        assertEquals("page", pref(app, "PGS_0"));

        new EmoticonPrefs(app).putBoolean("K_UD", true);
        // A "data" value that does not parse as JSON must post nothing, even with notifications
        // on.
        push(bundle("data", "not json"));
        assertNull(notification(app));

        // The text is taken from the "alert" field inside the JSON "data" value. This push also
        // clears the caches, so 0 rows remain.
        push(bundle("data", "{\"alert\":\"from data\"}"));
        assertEquals("from data", shadowOf(notification(app)).getContentText().toString());
        assertEquals(0, cacheRows(app));

        // A top-level "alert" together with google.sent_time is also accepted. notification()
        // reads by a fixed id, so it returns the newest post under that id.
        Bundle sent = bundle("alert", "from alert");
        sent.putLong("google.sent_time", 1500L);
        push(sent);
        assertEquals("from alert", shadowOf(notification(app)).getContentText().toString());
    }

    @Test
    public void mainStartRegistersPushToken() throws Exception {
        Application app = TestSupport.startWithStorage();
        // New registrations are appended, so index `before` later points at the record this test
        // causes.
        int before = StubServer.registrations().size();
        Robolectric.buildActivity(EmoticonFragMainActivity.class).setup();
        // Robolectric only records started services and does not run them, so the test builds
        // RegistrationIntentService from the recorded intent itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        // The upload finishes after startCommand returns, hence the polling.
        assertTrue(TestSupport.idleUntil(() -> StubServer.registrations().size() > before));
        Map<String, String> reg = StubServer.registrations().get(before);
        // The expected token is the one InstanceID gives for the app_id string with scope "GCM".
        assertEquals(InstanceID.getInstance(app).getToken(app.getString(R.string.app_id), "GCM", null), reg.get("token"));
        assertEquals(AndroidUtils.getDeviceUuid(app), reg.get("uuid"));
        assertEquals("A", reg.get("platform"));
        // The "country" field carries the default locale's language code, not a country code.
        assertEquals(Locale.getDefault().getLanguage(), reg.get("country"));
        assertEquals(android.os.Build.MODEL, reg.get("devicename"));
        assertEquals(AndroidUtils.getAppVersionName(app), reg.get("appversion"));

        OsgnNotiExtenderService osgn = Robolectric.buildService(OsgnNotiExtenderService.class).create().get();
        // onNotificationProcessing is looked up and called through reflection with setAccessible,
        // because the test cannot call it directly. An empty result is expected to return true.
        Method processing = OsgnNotiExtenderService.class.getDeclaredMethod("onNotificationProcessing",
                OSNotificationReceivedResult.class);
        processing.setAccessible(true);
        assertEquals(true, processing.invoke(osgn, new OSNotificationReceivedResult()));
    }

    @Test
    public void grantedPermissionReachesSubscriberOnMainThreadAndFinishes() {
        JalveRenPermissionActivity activity = startPermissionActivity();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {STORAGE}, asked.requestedPermissions);

        // Grants the permission at the package level as well, so the package state agrees with the
        // granted answer delivered next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, subscriber.states.size());
        assertTrue(subscriber.states.get(0).granted);
        assertEquals(Collections.singletonList(STORAGE), subscriber.states.get(0).permissions);
        // The state must arrive on the main looper's thread, whichever thread posted it.
        assertSame(Looper.getMainLooper().getThread(), subscriber.thread);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void denialDialogRetriesAndOpensAppSettings() {
        JalveRenPermissionActivity activity = startPermissionActivity();
        AlertDialog dialog = deny(activity);
        assertTrue(dialog.isShowing());
        // When no rationale is set (the shadow default), the first denial dialog hides the neutral
        // ask-again button.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE);

        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Positive re-requests the permission: a new PermissionsRequest object is recorded for the
        // same permission.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertArrayEquals(new String[] {STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // After a second denial, negative leaves for the app-details settings screen of this
        // package, started for a result.
        click(deny(activity), DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        // Nothing is posted while the user is away in settings.
        assertTrue(subscriber.states.isEmpty());

        // Result code 0 is Activity.RESULT_CANCELED. The permission is still not granted, so a
        // denied state is posted and the activity finishes.
        shadowOf(activity).receiveResult(settings.intent, 0, null);
        assertFalse(subscriber.states.get(0).granted);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void askAgainOnlyWhilePromptLeftAndItsDenialIsFinal() {
        // A rationale of true makes the neutral button available on the denial dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(STORAGE, true);
        JalveRenPermissionActivity activity = startPermissionActivity();
        AlertDialog dialog = deny(activity);
        // Neutral asks again without posting anything.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(subscriber.states.isEmpty());

        AlertDialog again = deny(activity);
        // The second denial shows no new dialog, so the latest dialog is still the first one.
        // Instead the denial is posted once and the activity finishes.
        assertSame(dialog, again);
        assertEquals(1, subscriber.states.size());
        assertFalse(subscriber.states.get(0).granted);
        assertTrue(activity.isFinishing());
    }

    /** Records what MainThreadBus delivers and on which thread. */
    public static final class Subscriber {
        /**
         * States in the order they were delivered. thread holds the thread of the last delivery.
         */
        final List<PermissionState> states = new ArrayList<>();
        Thread thread;

        @Subscribe
        public void onPermission(PermissionState state) {
            states.add(state);
            thread = Thread.currentThread();
        }
    }

    private static JalveRenPermissionActivity startPermissionActivity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JalveRenPermissionActivity.class)
                .putStringArrayListExtra("permissions", new ArrayList<>(Collections.singletonList(STORAGE)));
        // setup() runs create, start and resume, so the permission request has already been made
        // when the activity is returned.
        return Robolectric.buildActivity(JalveRenPermissionActivity.class, intent).setup().get();
    }

    /** The platform's answer to the pending request, delivered as the system returns it. */
    private static void answer(JalveRenPermissionActivity activity, int result) {
        // The framework's requestPermissions goes out as an activity started for a result. This
        // helper takes that recorded request and replies to it, using the extras keys the
        // framework reads to build the onRequestPermissionsResult arguments.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result});
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, data);
        // Idling lets the activity's reply and any bus delivery run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Denies the pending request; returns the latest dialog. */
    private static AlertDialog deny(JalveRenPermissionActivity activity) {
        answer(activity, PackageManager.PERMISSION_DENIED);
        // If the denial showed no new dialog, this returns the one shown earlier, which the
        // ask-again test relies on.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs the click handlers' posted work before the caller checks the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void push(Bundle data) {
        // Each push builds a new service, and the test idles afterwards so that main-thread work
        // from the message has run.
        Robolectric.buildService(EmoGcmListenerService.class).create().get().onMessageReceived("sender", data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle bundle(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    private static Notification notification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted under this id, which the muted and non-JSON cases
        // assert.
        return shadowOf(nm).getNotification(2314);
    }

    private static void fillCaches(Context context) {
        DbAdapter db = new EmoticonDatabaseHelper(context).openDefault();
        HashMap<String, String> row = new HashMap<>();
        row.put("uuid", "u1");
        for (String table : TEMPS) db.insert(table, EmoticonFieldNames.contentKeys, row);
        db.close();
        // Both page prefs get a non-empty value, so a reset to "" can be seen.
        new EmoticonPrefs(context).putString("PGS_0", "page");
        new EmoticonPrefs(context).putString("PGS_1", "page");
    }

    private static int cacheRows(Context context) {
        DbAdapter db = new EmoticonDatabaseHelper(context).openDefault();
        int rows = 0;
        // Empty selection and order strings; the row counts of the four tables are summed.
        for (String table : TEMPS) rows += db.query(table, new String[] {"uuid"}, "", "").size();
        db.close();
        return rows;
    }

    private static String pref(Context context, String key) {
        // Reads the named preferences file directly. It is the file EmoticonPrefs writes to, as
        // the PGS_0 "page" check shows, and null here means the key is missing.
        return context.getSharedPreferences("kr.jalveren.idus.emoticon", Context.MODE_PRIVATE).getString(key, null);
    }
}
