/*
 * Overlays an emoticon picker on top of other apps. onCreate inflates a panel (a sliding drawer
 * with a quick bar, a four-column grid, a progress bar and ad slots) and a separate small icon,
 * adds both as non-focusable TYPE_PHONE windows, and hides them; the layout and listener classes
 * depend on whether the screen is at most 480px wide. Helper classes (runnables, touch, click and
 * drawer listeners, a loading task and callbacks) each receive this service and share its
 * package-visible fields, and a Handler carries the posted periodic and retry tasks. buildQuickBar
 * rebuilds the set buttons and, on its first run, selects set 0 and calls loadEmoticonItems, which
 * keeps the grid hidden until UuidItemCallback runs. A Facebook banner is loaded at creation,
 * setAdmobVisible swaps it for an AdMob banner, and onDestroy removes the windows, cancels posted
 * tasks and unregisters the screen receiver.
 */
package kr.jalveren.idus.emoticon.activity;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import kr.jalveren.idus.emoticon.R;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.share.EmoticonPrefs;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.jalveren.idus.emoticon.view.BaseListAdapter;
import kr.jalveren.idus.emoticon.view.ImageItemViewHolder;
import kr.jalveren.idus.emoticon.view.ScreenOnReceiver;
import kr.jalveren.idus.emoticon.view.SpaceItemDecoration;
import kr.zalnobex.me.commonlib.android.util.DebugLog;
import kr.zalnobex.me.commonlib.android.view.MultiDirectionSlidingDrawer;

public class FloatingService extends Service
{
	/**
	 * Static, so every instance of the service shares them; onCreate builds each only when it is
	 * still null, so a re-created service reuses the existing loader and options.
	 */
	protected static ImageLoader imageLoader;
	protected static DisplayImageOptions displayOptions;
	
	/**
	 * Set in onCreate to a vertical grid of four columns, not reversed and not stacked from the
	 * end.
	 */
	private GridLayoutManager layoutManager;
	
	String[] targetPackages;
	ArrayList<EmoticonItemInfo> emoticonItems;
	ArrayList<String> itemImages, recentImages;
	
	BaseListAdapter<String, ImageItemViewHolder> itemAdapter;
	
	/**
	 * onCreate starts isServiceActive as true, and onDestroy sets it false; the other two flags
	 * start false.
	 */
	boolean skipDrawerCallback, isServiceActive, isInTargetApp;
	/**
	 * Guards the first posting of backgroundTask so onCreate schedules it only once per instance.
	 */
	private boolean isBackgroundInit;
	boolean isHandlingTap;
	
	/**
	 * -1 means no set is selected yet; buildQuickBar reads it to pick the highlighted button and,
	 * while it is -1, selects the first set itself.
	 */
	int selectedIndex;
	
	/**
	 * Starts true in onCreate; the ScreenOnReceiver registered there receives both screen-on and
	 * screen-off broadcasts.
	 */
	protected final AtomicBoolean isScreenOn = new AtomicBoolean();
	
	/**
	 * All three start false in onCreate; setupFacebookAd clears isFacebookAdShown again before
	 * each new load, and setAdmobVisible reads isAdmobLoaded to choose between reloading and
	 * resuming.
	 */
	protected final AtomicBoolean isFacebookAdShown = new AtomicBoolean();
	protected final AtomicBoolean isQuickViewOn = new AtomicBoolean();
	protected final AtomicBoolean isAdmobLoaded = new AtomicBoolean();
	/**
	 * onCreate sets none, the first setAdmobVisible call sets init, and the resume branch of that
	 * method sets resume.
	 */
	enum GgAdmobState
	{
	    none,
	    init,
	    resume,
	    pause
	}
	protected GgAdmobState admobState;
	AdRequest adRequest;
	
	/**
	 * Six delays in minutes, rising from 5 to 30 in steps of 5.
	 */
	final protected int[] retryDelayMinutes = {5, 10, 15, 20, 25, 30};
	/**
	 * Equals the literal 2000 ms delay that setAdmobVisible uses before its resume runnables.
	 */
	final protected int delayMillis = 2000;
	
	/**
	 * Starts equal to heightPadding; the icon window's y is layoutPadding + currentPadding, while
	 * the panel's y is layoutPadding alone.
	 */
	int currentPadding;
	private int heightPadding;
	int layoutHeight;
	int layoutPadding;
	
	protected AdView fbAdView;
	protected com.google.android.gms.ads.AdView ggAdView;
	
	protected boolean isAdmobVisible;
	
	Handler handler;
	
	ProgressBar progressBar;
	RecyclerView recyclerView;
	ImageButton recentButton;
	
	LinearLayout quickBarLayout;
	
	MultiDirectionSlidingDrawer drawer;
	
	private Button hideButton;
	private Button closeButton;
	
	/**
	 * Both start as empty strings in onCreate; buildQuickBar puts the first set's uuid into
	 * currentUuid when it selects that set.
	 */
	String currentUuid, lastImagePath;
	
	View floatingView;
	WindowManager windowManager;
	
	ImageView iconView;
	
	/**
	 * mainLayoutParams places the full-width panel window, and iconLayoutParams places the icon
	 * window at iconSizeX by iconSizeY.
	 */
	WindowManager.LayoutParams mainLayoutParams, iconLayoutParams;
	
	private ScreenOnReceiver screenOnReceiver;
	/**
	 * These helpers are built while the fields initialise, before onCreate runs, and each keeps
	 * this service; the runnables only run when they are posted on handler.
	 */
	Runnable fbAdRetryTask = new FacebookAdRetryRunnable(this);
	private View.OnTouchListener iconTouchListener = new DragTouchListener(this);
	private View.OnTouchListener hideTouchListener = new HideButtonTouchListener(this);
	Runnable drawerOpenTask = new DrawerOpenRunnable(this);
	Runnable drawerCloseTask = new DrawerCloseRunnable(this);
	Runnable backgroundTask = new PeriodicCheckRunnable(this);
	View.OnClickListener clickListener = new FloatingButtonClickListener(this);
	
	/**
	 * Set to 0 at the end of onCreate and by resetRetryCount.
	 */
	int retryCount;
	EmoticonPrefs preferences;
	EmoticonItemInfo selectedItem;
	
	private int iconSizeX;
	int iconSizeY;
    
	/**
	 * Only logs, because the system attaches the service's context after construction; all setup
	 * is in onCreate.
	 */
	public FloatingService()
	{
		if (DebugLog.enabled) DebugLog.log(this, "setAdListener FloatingService called ");
	}

    @Override  
    public IBinder onBind(Intent intent)
	{       	
    	if (DebugLog.enabled) DebugLog.log(this, "setAdListener onBind called " );
    	
    	if (DebugLog.enabled) DebugLog.log(this, "onBind called " + (intent != null && intent.getExtras() != null ? intent.getExtras().getString("UUID") : "null"));
		return null;
	}
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        
        if (DebugLog.enabled) DebugLog.log(this, "setAdListener onCreate called " );
        
        preferences = new EmoticonPrefs(getBaseContext());
        // Set true here and false in onDestroy, so it is true only while an instance is alive.
        preferences.putBoolean("K_FTSR_AT", true);
        
        if (DebugLog.enabled) DebugLog.log(this, "onCreate called " );
        
        // Created in onCreate, so it posts to the thread running the lifecycle callbacks, where it
        // is safe to touch views.
        handler = new Handler();
        
        skipDrawerCallback = false;
        isServiceActive = true;
        isBackgroundInit = false;
        isInTargetApp = false;
        isAdmobVisible = false;
        
        selectedIndex = -1;
        
        double screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        
        if (DebugLog.enabled) DebugLog.log(this, "onCreate called width " + screenWidth);
        
        // Screens up to 480px wide get the low-resolution layout
        if (screenWidth <= 480)
        {
        	if (DebugLog.enabled) DebugLog.log(this, "onCreate called initHd ");
        	
        	if (DebugLog.enabled) DebugLog.log(this, "setAdListener initHd called " );
        	
        	// Both branches read the same dimensions. They differ in the inflated layout, whether
        	// displayOptions resets the view before loading, the delay of the first backgroundTask
        	// (500 vs 1000 ms), whether it is posted before or after startBackgroundLoad, and the
        	// listener classes they attach.
        	layoutPadding = getResources().getDimensionPixelSize(R.dimen.floatingIconLayoutPadding);
            iconSizeX = getResources().getDimensionPixelSize(R.dimen.floatingIconSizeX);
            iconSizeY = getResources().getDimensionPixelSize(R.dimen.floatingIconSizeY);
            
            layoutHeight = getResources().getDimensionPixelSize(R.dimen.floatingLayoutHeight);
            heightPadding = getResources().getDimensionPixelSize(R.dimen.floatingHeightPadding);
            currentPadding = heightPadding;
            
            if (imageLoader == null)
            {
            	imageLoader = ImageLoader.getInstance();
            }
            
    		// displayOptions is static, so whichever branch runs first decides the options that
    		// later instances use, even on a screen of the other size.
    		if (displayOptions == null)
            {
            	displayOptions = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.thm60)
                        .showImageOnFail(R.drawable.empty)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.NONE)
                        .displayer(new SimpleBitmapDisplayer())
                        .build();
            }
    		
    		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    		
            currentUuid = "";
            lastImagePath = "";
            
            // Inflated with no parent because the WindowManager, not a view tree, will hold it.
            floatingView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.floating_view_low, null, false);
            
            progressBar = (ProgressBar) floatingView.findViewById(R.id.floatingView_progress_prg);
            
            quickBarLayout = (LinearLayout) floatingView.findViewById(R.id.floatingView_layout_hs);
            
            closeButton = (Button) floatingView.findViewById(R.id.floatingView_btn_close);
            
            closeButton.setOnClickListener(clickListener);
            
            recyclerView = (RecyclerView) floatingView.findViewById(R.id.itemsRecyclerView);
            
            // Four columns; SpaceItemDecoration(4) adds spacing between the cells.
            layoutManager = new GridLayoutManager(getBaseContext(), 4);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            
            layoutManager.setReverseLayout(false);
    		layoutManager.setStackFromEnd(false);
            
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
           
            recyclerView.addItemDecoration(new SpaceItemDecoration(4));
                      
            drawer = (MultiDirectionSlidingDrawer) floatingView.findViewById(R.id.drawerLayout);
            
            // initialize the default layout parameters for the view.
    		mainLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
    				LayoutParams.TYPE_PHONE, 
    				LayoutParams.FLAG_NOT_FOCUSABLE,
    				PixelFormat.TRANSLUCENT);
    		
    		// With TOP|LEFT gravity, x and y are offsets from the top-left corner, so the panel
    		// sits layoutPadding pixels below the top. TYPE_PHONE lets it overlay other apps, and
    		// FLAG_NOT_FOCUSABLE leaves key input to the app beneath.
    		mainLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            mainLayoutParams.x = 0;
            mainLayoutParams.y = layoutPadding;
    		
    		windowManager.addView(floatingView, mainLayoutParams);
    		
    		// The icon is its own window, so it can be shown, hidden and moved apart from the
    		// panel.
    		iconLayoutParams = new LayoutParams(iconSizeX, iconSizeY,
    				LayoutParams.TYPE_PHONE,
    				LayoutParams.FLAG_NOT_FOCUSABLE,
    				PixelFormat.TRANSLUCENT);
    		
    		iconView = new ImageView(this);
            iconView.setBackgroundResource(R.drawable.quick_icon);
            
            hideButton = (Button) floatingView.findViewById(R.id.floatingView_btn_hide);
    		
    		iconLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            
            Point spot = new Point();
            
            windowManager.getDefaultDisplay().getSize(spot); 

            // x is set to the full display width, putting the icon at the right edge; on a
            // 480px-wide screen x is 480.
            iconLayoutParams.x = spot.x;
            
            // Puts the icon currentPadding below the panel's top; for example, layoutPadding 20
            // and heightPadding 40 give y = 60.
            iconLayoutParams.y = layoutPadding + currentPadding;
            
    		windowManager.addView(iconView, iconLayoutParams);
    		
    		// Both windows stay attached but hidden until another part of the program shows them.
    		floatingView.setVisibility(View.GONE);
            
            iconView.setVisibility(View.GONE);
            
            startBackgroundLoad();
            
            try
            {
            	// Failures while attaching the touch listeners are only logged, so creation goes
            	// on.
            	iconView.setOnTouchListener(iconTouchListener);
            	hideButton.setOnTouchListener(hideTouchListener);
            }
            catch (Exception ex)
            {
            	if (DebugLog.enabled) DebugLog.log(ex);
            }
            
            drawer.setOnDrawerScrollListener(new DrawerScrollListener(this));
            
            drawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
            
            drawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
            
            // isBackgroundInit was set false above, so this branch always runs here;
            // removeCallbacks first drops any earlier posting of the same runnable, so only one is
            // pending.
            if (!isBackgroundInit)
      		{
            	if (DebugLog.enabled) DebugLog.log(this, "setAdListener backgroundTaskInfo inithd called removeCallbacks isBackgroundInit " + isBackgroundInit);
      			handler.removeCallbacks(backgroundTask);
                handler.postDelayed(backgroundTask, 500);
                isBackgroundInit = true;
      		}
            
            // Must follow inflation, because setupFacebookAd looks up the ad container inside
            // floatingView.
            setupFacebookAd();
        }
        else
        {
        	if (DebugLog.enabled) DebugLog.log(this, "onCreate called initXhd ");
        	
        	if (DebugLog.enabled) DebugLog.log(this, "setAdListener initXhd called " );
            
            layoutPadding = getResources().getDimensionPixelSize(R.dimen.floatingIconLayoutPadding);
            iconSizeX = getResources().getDimensionPixelSize(R.dimen.floatingIconSizeX);
            iconSizeY = getResources().getDimensionPixelSize(R.dimen.floatingIconSizeY);
            
            layoutHeight = getResources().getDimensionPixelSize(R.dimen.floatingLayoutHeight);
            heightPadding = getResources().getDimensionPixelSize(R.dimen.floatingHeightPadding);
            currentPadding = heightPadding;
            
            if (imageLoader == null)
            {
    			imageLoader = ImageLoader.getInstance();
            }
            
    		if (displayOptions == null)
            {
    			// Unlike the low-resolution options, the target view is cleared before each load,
    			// so a reused cell does not show its old image while the new one loads.
    			displayOptions = new DisplayImageOptions.Builder()
                        .resetViewBeforeLoading(true)
                        .showImageForEmptyUri(R.drawable.thm60)
                        .showImageOnFail(R.drawable.empty)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.NONE)
                        .displayer(new SimpleBitmapDisplayer())
                        .build();
            }
    		
    		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    		
            currentUuid = "";
            lastImagePath = "";
            
    		floatingView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.floating_view, null, false);
            
    		progressBar = (ProgressBar) floatingView.findViewById(R.id.floatingView_progress_prg);
    		
    		quickBarLayout = (LinearLayout) floatingView.findViewById(R.id.floatingView_layout_hs);
    		
    		closeButton = (Button) floatingView.findViewById(R.id.floatingView_btn_close);
            
    		closeButton.setOnClickListener(clickListener);
    		
    		recyclerView = (RecyclerView) floatingView.findViewById(R.id.itemsRecyclerView);

    		layoutManager = new GridLayoutManager(getBaseContext(), 4);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            
            layoutManager.setReverseLayout(false);
    		layoutManager.setStackFromEnd(false);
            
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            
            recyclerView.addItemDecoration(new SpaceItemDecoration(4));
                      
            drawer = (MultiDirectionSlidingDrawer) floatingView.findViewById(R.id.drawerLayout);
            
            // initialize the default layout parameters for the view.
    		mainLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 
    				LayoutParams.TYPE_PHONE, 
    				LayoutParams.FLAG_NOT_FOCUSABLE,
    				PixelFormat.TRANSLUCENT);
    		
    		mainLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            mainLayoutParams.x = 0;
            mainLayoutParams.y = layoutPadding;
    		
    		windowManager.addView(floatingView, mainLayoutParams);
    		
    		iconLayoutParams = new LayoutParams(iconSizeX, iconSizeY,
    				LayoutParams.TYPE_PHONE,
    				LayoutParams.FLAG_NOT_FOCUSABLE,
    				PixelFormat.TRANSLUCENT);
    		
    		iconView = new ImageView(this);
            iconView.setBackgroundResource(R.drawable.quick_icon);
    		
    		iconLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            
            Point spot = new Point();
            
            windowManager.getDefaultDisplay().getSize(spot); 

            iconLayoutParams.x = spot.x;
            // Same placement as the low-resolution branch: right edge, currentPadding below the
            // panel.
            iconLayoutParams.y = layoutPadding + currentPadding;
    		
    		windowManager.addView(iconView, iconLayoutParams);
    		
    		floatingView.setVisibility(View.GONE);
            
            iconView.setVisibility(View.GONE);
            
            if (!isBackgroundInit)
      		{
            	if (DebugLog.enabled) DebugLog.log(this, "setAdListener backgroundTaskInfo initXhd called removeCallbacks isBackgroundInit " + isBackgroundInit);
      			handler.removeCallbacks(backgroundTask);
                // Posted after a 1000 ms delay here, before startBackgroundLoad is called.
                handler.postDelayed(backgroundTask, 1000);
                isBackgroundInit = true;
      		}
            
            startBackgroundLoad();
            
            try
            {
            	// This branch attaches FloatingTouchListener, a new instance, rather than the
            	// iconTouchListener field.
            	iconView.setOnTouchListener(new FloatingTouchListener(this));
            }
            catch (Exception ex)
            {
            	if (DebugLog.enabled) DebugLog.log(ex);
            }
                        
            drawer.setOnDrawerScrollListener(new FloatingDrawerScrollListener(this));
            
            drawer.setOnDrawerOpenListener(new FloatingDrawerOpenListener(this));
            
            drawer.setOnDrawerCloseListener(new FloatingDrawerCloseListener(this));
                                                
            setupFacebookAd();
        }
        
        // Resets the ad state and flags after either branch, so both screen sizes start the same.
        admobState = GgAdmobState.none;
        
    	isFacebookAdShown.set(false);
        isScreenOn.set(true);
        isQuickViewOn.set(false);
        isAdmobLoaded.set(false);
        
    	screenOnReceiver = new ScreenOnReceiver();// 생성 
    	
    	IntentFilter screenStateFilter = new IntentFilter();// 인텐트 필터 
    	// Both screen-on and screen-off broadcasts are delivered to the receiver; it must be
    	// unregistered in onDestroy to balance this registration.
    	screenStateFilter.addAction(Intent.ACTION_SCREEN_ON); 
    	screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
    	
    	registerReceiver(screenOnReceiver, screenStateFilter);// 리시버 등록
    	
        // Set to 0 at the end of onCreate, after the receiver is registered.
        retryCount = 0;
    }

	@Override
	public void onStart(Intent i, int startId)
	{
		// Only logs; start requests are handled by onStartCommand.
		super.onStart(i, startId);
		
		if (DebugLog.enabled) DebugLog.log(this, "setAdListener onStart called " );
	}
	
	@Override
	public int onStartCommand(Intent i, int flags, int startId)
	{
		if (DebugLog.enabled) DebugLog.log(this, "setAdListener onStartCommand called " );
		
		// Returns the base class's restart mode unchanged.
		return super.onStartCommand(i, flags, startId);
    }
	
	@Override
	public void onDestroy()
	{
		if (DebugLog.enabled) DebugLog.log(this, "setAdListener onDestroy called " );
		
		// The ad views are destroyed before their windows are removed.
		if (fbAdView != null)
		{
			fbAdView.destroy();
		}
		
		if (ggAdView != null)
        {
        	ggAdView.destroy();
        }
		
		if (floatingView != null) 
		{
			// Removes the two windows added in onCreate; the null checks cover creation that
			// stopped early.
			windowManager.removeView(floatingView);
		}		
		if (iconView != null) 
		{
			windowManager.removeView(iconView);
		}
		
		super.onDestroy();
		
		// preferences may still be null if onCreate did not get that far; it is created here so
		// the flag is still cleared.
		if (preferences == null) 
		{
			preferences = new EmoticonPrefs(getBaseContext());
		}
        preferences.putBoolean("K_FTSR_AT", false);
        
        isServiceActive = false;
        
        if (DebugLog.enabled) DebugLog.log(this, "setAdListener backgroundTaskInfo onDestroy called removeCallbacks isBackgroundInit " + isBackgroundInit);
        // Cancels the posted runnables, which hold this service, so none of them runs against
        // removed views after destruction.
        handler.removeCallbacks(backgroundTask);
        handler.removeCallbacks(fbAdRetryTask);
        
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(screenOnReceiver);
	}
	
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
        
		if (DebugLog.enabled) DebugLog.log(this, "setAdListener onLowMemory called " );
	}
	
	/**
	 * Each call builds a new Facebook banner and puts it in the ad container, replacing whatever
	 * was there; any exception is only logged.
	 */
	final void setupFacebookAd()
	{
		try
		{
			isFacebookAdShown.set(false);
			// Stops a pending retry from firing while a new ad is loading.
			handler.removeCallbacks(fbAdRetryTask);
			
			fbAdView = new AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
			
			// Clearing the container first means repeated calls leave only one banner in it.
			LinearLayout adLayout = (LinearLayout) floatingView.findViewById(R.id.activityLayout);
			if (adLayout.getChildCount() > 0)
			{
				adLayout.removeAllViews();
			}
			adLayout.addView(fbAdView);
			
			// The listener is set before loadAd, so it receives the events from this load.
			fbAdView.setAdListener(new FacebookAdEventListener(this));
			fbAdView.loadAd();
		}
		catch (Exception ex)
		{
			if (DebugLog.enabled) DebugLog.log(ex);
		}
	}
	
	/**
	 * Shows the progress bar and hides the grid until UuidItemCallback runs. The uuid is
	 * handed to the callback together with the request.
	 */
	final void loadEmoticonItems(String uuid)
	{
		progressBar.setVisibility(View.VISIBLE);
		
		recyclerView.setVisibility(View.GONE);
		
		EmoticonUtil.loadEmoticonInfo(getBaseContext(), uuid, new UuidItemCallback(this, uuid));
	}
	
	/**
	 * Wraps the activity intent in a one-shot PendingIntent and sends it at once; any failure,
	 * such as a cancelled intent, is only logged.
	 */
	static void launchActivity(FloatingService service, Class activityClass)
	{
		try
		{
			Intent intent = new Intent(service.getApplicationContext(), activityClass);
			PendingIntent.getActivity(service.getBaseContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT).send();
		}
		catch (Exception ex)
		{
			if (DebugLog.enabled) DebugLog.log(ex);
		}
	}
	
	// Loads the emoticon list in the background
	private void startBackgroundLoad()
	{
		// Runs LoadItemsTask with an empty argument array.
		new LoadItemsTask(this).execute(new Void[0]);
	}
	
	/**
	 * Uses raw types, so the list's element type is not checked here.
	 */
	static BaseListAdapter createItemAdapter(FloatingService service, ArrayList list)
	{
		return new EmoticonListAdapter(service, list);
	}
	
	/**
	 * Returns the new value, 0.
	 */
	static int resetRetryCount(FloatingService service)
	{
		service.retryCount = 0;
		return 0;
	}
	
	// Hides the Facebook banner and shows (or resumes) the AdMob banner instead
	static void setAdmobVisible(FloatingService service)
	{
		try
		{
			// Hides the Facebook container and marks the AdMob banner as the visible one.
			service.floatingView.findViewById(R.id.activityLayout).setVisibility(View.GONE);
			service.isAdmobVisible = true;
			
			// On the first call the AdMob view is taken from the layout and a first load is
			// started. FloatingResumeRunnable runs 2 seconds later.
			if (service.ggAdView == null)
			{
				service.admobState = GgAdmobState.init;
				
				if (DebugLog.enabled) DebugLog.log("fbAdView setAdListener", "ggAdview setAdmobVisiable show ggAdview == null");
				
				service.ggAdView = (com.google.android.gms.ads.AdView) service.floatingView.findViewById(R.id.ggAdview);
				service.ggAdView.setVisibility(View.VISIBLE);
				service.adRequest = new AdRequest.Builder().build();
				service.ggAdView.loadAd(service.adRequest);
				service.ggAdView.setAdListener(new AdmobListener(service));
				// The AdMob listener is set after loadAd here, and FloatingResumeRunnable is
				// posted to run two seconds later.
				service.handler.postDelayed(new FloatingResumeRunnable(service), 2000);
			}
			else
			{
				service.ggAdView.setVisibility(View.VISIBLE);
				
				if (DebugLog.enabled) DebugLog.log("fbAdView setAdListener", "ggAdview setAdmobVisiable show ggAdview != null isAdmobLoad.get():" + service.isAdmobLoaded.get());
				
				// If an ad has already loaded, it reloads with the saved request and posts
				// FloatingResumeDelayedRunnable after 2 s; otherwise it only resumes the view and
				// records the resume state.
				if (service.isAdmobLoaded.get())
				{
					// adRequest may be null here; a new one is built so loadAd always gets a
					// request.
					if (service.adRequest == null)
					{
						service.adRequest = new AdRequest.Builder().build();
					}
					service.ggAdView.loadAd(service.adRequest);
					service.handler.postDelayed(new FloatingResumeDelayedRunnable(service), 2000);
				}
				else
				{
					service.ggAdView.resume();
					service.admobState = GgAdmobState.resume;
				}
			}
		}
		catch (Exception ex)
		{
			if (DebugLog.enabled) DebugLog.log(ex);
		}
	}
	
	// Rebuilds the quick bar: home button, recent button and one button per emoticon set
	static void buildQuickBar(FloatingService service)
	{
		// Clears the old buttons so repeated calls do not add duplicates.
		if (service.quickBarLayout.getChildCount() > 0)
		{
			service.quickBarLayout.removeAllViews();
		}
		
		// One LayoutParams object is shared by all buttons, so they get the same size and the same
		// right margin as spacing.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				service.getResources().getDimensionPixelSize(R.dimen.floatingMainSizeX),
				service.getResources().getDimensionPixelSize(R.dimen.floatingMainSizeY));
		buttonParams.setMargins(0, 0, service.getResources().getDimensionPixelSize(R.dimen.floatingMainSizeRight), 0);
		
		ImageButton homeButton = new ImageButton(service.getBaseContext());
		homeButton.setBackgroundResource(R.drawable.drawable_quick_home);
		homeButton.setLayoutParams(buttonParams);
		// The home button, recent button and set buttons all share service.clickListener; the set
		// buttons all carry the tag "UUID" and keep their own uuid in the content description.
		homeButton.setTag("home");
		homeButton.setOnClickListener(service.clickListener);
		service.quickBarLayout.addView(homeButton);
		
		service.recentButton = new ImageButton(service.getBaseContext());
		service.recentButton.setImageResource(R.drawable.quick_recent);
		service.recentButton.setBackgroundResource(R.drawable.drawable_quick_select);
		service.recentButton.setLayoutParams(buttonParams);
		service.recentButton.setTag("time");
		service.recentButton.setOnClickListener(service.clickListener);
		service.quickBarLayout.addView(service.recentButton);
		
		// emoticonItems must be filled before this is called. An empty list adds no set buttons,
		// and selectedIndex then stays -1.
		for (int i = 0; i < service.emoticonItems.size(); i++)
		{
			ImageButton itemButton = new ImageButton(service.getBaseContext());
			itemButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageLoader.displayImage(service.emoticonItems.get(i).getMainImage(), itemButton, FloatingService.displayOptions);
			
			// Only the button at selectedIndex gets the active background.
			if (i == service.selectedIndex)
			{
				itemButton.setBackgroundResource(R.drawable.quick_select_active);
			}
			else
			{
				itemButton.setBackgroundResource(R.drawable.drawable_quick_select);
			}
			
			itemButton.setLayoutParams(buttonParams);
			itemButton.setOnClickListener(service.clickListener);
			itemButton.setTag("UUID");
			itemButton.setContentDescription(service.emoticonItems.get(i).getUuid());
			service.quickBarLayout.addView(itemButton);
			
			// Nothing selected yet: select the first set and load its items
			if (service.selectedIndex == -1 && i == 0)
			{
				service.selectedIndex = 0;
				itemButton.setBackgroundResource(R.drawable.quick_select_active);
				// On the first build with three sets, button 0 first gets the normal background
				// because selectedIndex is -1, then is switched to active here and its items are
				// loaded. A later rebuild with selectedIndex 2 highlights the third button and
				// loads nothing.
				service.currentUuid = service.emoticonItems.get(i).getUuid();
				service.loadEmoticonItems(service.currentUuid);
			}
		}
	}
}
