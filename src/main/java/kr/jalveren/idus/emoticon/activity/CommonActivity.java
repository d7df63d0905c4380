/*
 * Common base for the app's screens. On creation it builds the shared image-loader options, loads
 * up to two banner ads and asks for storage permission, and its lifecycle hooks forward pause,
 * resume and destroy to the ads. When the screen stops, delayedAction is posted three seconds
 * later unless a permission screen is in front, and starting again first cancels it. startFloating
 * and handleActivityResult share overlayRequested and finishAfterOverlay to complete the
 * overlay-permission round trip.
 */
package kr.jalveren.idus.emoticon.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import kr.jalveren.idus.emoticon.R;
import kr.jalveren.idus.emoticon.share.EmoticonPrefs;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.navigation.ActivityLauncher;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

public class CommonActivity extends BaseActivity implements ViewHandler {

	public CommonActivity() {
		super();
		// One runnable per instance lets onStartWork remove exactly what onStopWork posted.
		this.delayedAction = new StopActionRunnable(this);
	}

	// Runs after the activity has stopped; when another app is in front, starts the floating service or shows the quick menu notification.
	static void stopAction(CommonActivity activity) {
		try
		{
			if(DebugLog.enabled) DebugLog.log(activity, "stopAction --------- true");
			// Both flags come from prefs, so initData must already have run; K_FLSR defaults to on
			// and K_FTSR_AT to off.
			boolean floatingOn = activity.prefs.getBoolean("K_FLSR", true);
			boolean floatingAutoStarted = activity.prefs.getBoolean("K_FTSR_AT", false);
			if(DebugLog.enabled) DebugLog.log(activity, "stopAction --------- " + EmoticonUtil.getTopPackageName(activity));

			// Nothing happens while this app's own package is still on top.
			if(!activity.getBaseContext().getPackageName().equals(EmoticonUtil.getTopPackageName(activity)))
			{
				if(EmoticonUtil.hasUsageStatsPermission(activity) && EmoticonUtil.canDrawOverlays(activity))
				{
					// The floating service starts only when K_FLSR is on and K_FTSR_AT is off, but
					// the activity is finished with -9999 in either case.
					if(floatingOn && !floatingAutoStarted)
						activity.startFloating(true);
					activity.finishWithResult(-9999);
				}else
				{
					if(DebugLog.enabled) DebugLog.log(activity, "stopAction --------- true");
					if(floatingOn && !floatingAutoStarted)
						EmoticonUtil.showQuickMenuNotification(activity);
					activity.finishWithResult(-9999);
				}
			}
		} catch (Exception ex)
		{
			if(DebugLog.enabled) DebugLog.logException(ex);
		}
	}

	/**
	 * Static, so the first initData builds them once and every screen in the process shares them;
	 * both option sets are configured identically.
	 */
	protected static DisplayImageOptions defaultOptions;
	protected static DisplayImageOptions alternateOptions;
	protected static ImageLoader imageLoader;
	
	public static ImageLoader getImageLoader(){
		return imageLoader;
	}
	
	public static DisplayImageOptions getDefaultOptions(){
		return defaultOptions;
	}
	
	protected AdView topAdView;
	protected AdView bottomAdView;
	protected EmoticonPrefs prefs;
	boolean overlayRequested;
	boolean finishAfterOverlay;
	public static boolean isResumed;
	
	
	@Override
	public void initView() {
	}

	/**
	 * Request code for EmoticonPermissionActivity, matched in handleActivityResult.
	 */
	public final int permissionRequestCode = 8451;
	/**
	 * While true, onStopWork does not post delayedAction, so covering this screen with another
	 * does not trigger stopAction.
	 */
	private boolean permissionShown;

	@Override
	protected void handleActivityResult(int requestCode, int resultCode, Intent data) {


		super.handleActivityResult(requestCode, resultCode, data);

		// Cleared for every result, so that onStopWork can schedule delayedAction again once the
		// screen opened over this one (permission, settings, web page, favourites) has returned.
		permissionShown = false;

		if(requestCode == permissionRequestCode)
		{
			if(DebugLog.enabled) DebugLog.log(this, "PERMISSION_REQ actActivityResult --------- resultCode " + resultCode);

			if(resultCode != Activity.RESULT_OK) {
				// Only a denial reported through the denied extra closes the screen; a non-OK
				// result with no data is ignored.
				if (data != null && data.getExtras().containsKey("denied")) {
					ArrayList<String> denied = data.getStringArrayListExtra("denied");
					if(DebugLog.enabled) DebugLog.log(this, "PERMISSION_REQ actActivityResult denied " + denied.toString());
					Toast.makeText(this, "어플을 종료 합니다.", Toast.LENGTH_SHORT).show();
					this.finish();
				}
			}
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 2434)
		{
			// Result of the overlay settings screen opened by startFloating: the service starts
			// only if permission was granted, and the screen closes afterwards when startFloating
			// was asked to finish, whether or not permission was granted.
			if (Settings.canDrawOverlays(this))
			{
				overlayRequested = false;
				startService(new Intent(this, FloatingService.class));

				if(finishAfterOverlay)
				{
					finish();
					finishWithResult(-9999);
				}

			} else
			{
				if(finishAfterOverlay)
				{
					finish();
					finishWithResult(-9999);
				}
			}
		}
		else if(resultCode == -7778)
		{
			if(DebugLog.enabled) DebugLog.log(this.getClass().getName(), "actActivityResult ----------- resultCode " + resultCode);

			// suppressResult is inherited. A screen whose class name contains MainFragActivity
			// restarts EmoticonFragMainActivity instead of passing -7778 on; any other screen
			// returns -7778 to its caller and finishes, so the code travels back down the stack.
			if(this.suppressResult && this.getClass().getSimpleName().contains("MainFragActivity"))
			{
				if(DebugLog.enabled) DebugLog.log(this.getClass().getName(), "MainFragActivity actActivityResult ----------- resultCode " + resultCode);
				this.finishWithResult(-9999);
				ActivityLauncher.startActivityWithCode(this, EmoticonFragMainActivity.class, 9999);
			}else
			{
				setResult(-7778);
				this.finish();
			}

		}

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Registering itself as ViewHandler makes BaseActivity.onStartWork call this class's
		// initView and refreshView.
		this.setListener(this);
		super.initData(savedInstanceState);
		this.overlayRequested = false;
		this.finishAfterOverlay = false;
		
		if(imageLoader == null)
			imageLoader = ImageLoader.getInstance();
		if(defaultOptions == null)
		{
			defaultOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.thm60)
				.showImageOnFail(R.drawable.thm60)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.NONE_SAFE)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		}
		permissionShown = false;
		if(alternateOptions == null)
		{
			alternateOptions = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.showImageForEmptyUri(R.drawable.thm60)
					.showImageOnFail(R.drawable.thm60)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.considerExifParams(false)
					.imageScaleType(ImageScaleType.NONE_SAFE)
					.displayer(new SimpleBitmapDisplayer())
					.build();
		}
		
		// onStartWork and stopAction read prefs, so it has to be set here.
		if(prefs == null)
			prefs = new EmoticonPrefs(this);
				
		try
		{
			// Layouts without the adview id get null and skip the ad; each view has its own try,
			// so a failure on one still lets the other load.
			this.topAdView = (AdView) this.findViewById(R.id.adview);
			if(this.topAdView != null)
			{
				AdRequest adRequest = new AdRequest.Builder().build();
				this.topAdView.loadAd(adRequest);
				this.topAdView.setAdListener(new CommonAdListener(this));
			}
		} catch (Exception ex)
		{
			if(DebugLog.enabled) DebugLog.logException(ex);
		}
		
		try
		{
			this.bottomAdView = (AdView) this.findViewById(R.id.adview2);
			if(this.bottomAdView != null)
			{
				AdRequest adRequest = new AdRequest.Builder().build();
				this.bottomAdView.loadAd(adRequest);
				this.bottomAdView.setAdListener(new BottomAdListener(this));
			}
		} catch (Exception ex)
		{
			if(DebugLog.enabled) DebugLog.logException(ex);
		}

		boolean isShowPermission = false;
		// Runtime permissions exist only from API 23 (Android 6.0); on older versions the
		// permission screen is never opened here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
				isShowPermission = true;
			}
		}

		if(!permissionShown && isShowPermission)
		{
			// Set before launching, so the stop caused by the permission screen does not schedule
			// delayedAction.
			permissionShown = true;
			if(DebugLog.enabled) DebugLog.log("permissionStorageCheck", "this actStart isShowPermission " + permissionShown);
			ActivityLauncher.startActivityWithCode(this, EmoticonPermissionActivity.class, permissionRequestCode);
		}
		
	}


	@Override
	protected void onUnhandledClick(View v) {
		super.onUnhandledClick(v);

	}

	public final void startFloating(boolean finish)
	{
		try{
			if(DebugLog.enabled) DebugLog.log(this.getClass().getName(), "actActivityResult ----------- startFloatingSerivce " + finish);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

				// Kept for handleActivityResult, which finishes the screen after the overlay
				// settings screen returns.
				this.finishAfterOverlay = finish;

				// Once a settings request is pending, a repeated call starts the service without
				// checking the permission again.
				if (overlayRequested || Settings.canDrawOverlays(this)) {

					startService(new Intent(this, FloatingService.class));

					if(finish)
					{
						finishWithResult(-9999);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							finish();
						}else{
							finishWithResult(-9999);
						}
					}

				} else {
					overlayRequested = true;
					if (!Settings.canDrawOverlays(this)) {
						Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
						startActivityForResult(overlayIntent, 2434);
					}
				}
			} else {
				// Before Android 6.0 the overlay permission is granted at install time, so the
				// service starts right away.
				startService(new Intent(this, FloatingService.class));

				if(finish)
				{
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
						finish();
					}else{
						finishWithResult(-9999);
					}
				}
			}
		} catch (Exception ex)
		{
			if (DebugLog.enabled) DebugLog.logException(ex);
		}
	}

	@Override
	protected void onStartWork() {
		super.onStartWork();
		isResumed = true;
		// Returning within the three-second delay cancels the pending stopAction.
		loadingHandler.removeCallbacks(delayedAction);

		// While K_FTSR_AT is set, opening a screen stops the floating service and clears the flag.
		if(this.prefs.getBoolean("K_FTSR_AT", false))
		{
			this.stopFloating();
			this.prefs.putBoolean("K_FTSR_AT", false);
		}

	}

	@Override
	protected void onResumeWork() {
		super.onResumeWork();
		try
		{
			if(this.topAdView != null)
				this.topAdView.resume();
			if(this.bottomAdView != null)
				this.bottomAdView.resume();
		} catch (Exception ex)
		{
			if(DebugLog.enabled) DebugLog.logException(ex);
		}
	}

	@Override
	protected void onPauseWork() {
		super.onPauseWork();
		try
		{
			if(this.topAdView != null)
				this.topAdView.pause();
			if(this.bottomAdView != null)
				this.bottomAdView.pause();
		} catch (Exception ex)
		{
			if(DebugLog.enabled) DebugLog.logException(ex);
		}
	}

	@Override
	protected void onStopWork() {
		super.onStopWork();
		if (!this.permissionShown) {
			// For example, pressing Home stops the screen at 0 ms and delayedAction runs at 3000
			// ms unless onStartWork removed it in between.
			loadingHandler.postDelayed(delayedAction, 3000);
		}
	}

	@Override
	protected void onDestroyWork() {
		try
		{
			if(DebugLog.enabled) DebugLog.log(this, "actDestroy ---------");
			if(this.topAdView != null)
				this.topAdView.destroy();
			if(this.bottomAdView != null)
				this.bottomAdView.destroy();
		} catch (Exception ex)
		{
			if(DebugLog.enabled) DebugLog.logException(ex);
		}
		super.onDestroyWork();
	}

	@Override
	protected final void onBindViews() {
		super.onBindViews();
	}

	@Override
	protected int getLayoutId() {
		return super.getLayoutId();
	}


	@Override
	public void refreshView() {
	}

	Runnable delayedAction;

	public final void stopFloating()
	{
		stopService(new Intent(this, FloatingService.class));
	}

	/**
	 * Lets other code suppress the next delayedAction before it opens a screen over this one;
	 * handleActivityResult clears the flag again.
	 */
	public final void markPermissionShown()
	{
		permissionShown = true;
	}
}
