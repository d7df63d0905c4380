/*
 * Shows one emoticon image and lets the user share it to a messaging app. initData reads the file
 * path, image address and optional target package from the intent, picks the device language's row
 * of the ShareConfig tables, records which packages in that row are installed, then raises ready
 * and pendingInit. initView consumes pendingInit to load the image from the address into the view.
 * onStartWork shows the share buttons only when no target package was passed. A share click either
 * shares at once or, for com.kakao.talk on a Korean locale, first calls a check API whose callback
 * continues the share.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;
import java.util.Locale;

import kr.jalveren.idus.emoticon.R;
import kr.jalveren.idus.emoticon.constants.ShareConfig;
import kr.jalveren.idus.emoticon.data.EmoticonApiClient;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.AndroidUtils;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * 이미지를 확인하고 공유하는 액티비티
 *
 */
public class ImageCheckActivity extends CommonActivity {
    
    /**
     * Five share buttons, looked up once in onStartWork; null until then.
     */
    private Button[] shareButtons;
    
    ImageView emotionImage;
    
    /**
     * Set by initData and cleared by initView, so the image is bound at most once per initData
     * run.
     */
    private boolean pendingInit;

    /**
     * Raised at the end of initData; clearReady lowers it.
     */
    boolean ready;
    /**
     * Consumes the ready flag, so a second load completion does not share again.
     */
    static void clearReady(ImageCheckActivity activity) {
        activity.ready = false;
    }

    /**
     * Address the image is loaded from and handed to shareEmoticon; the file path is only used for
     * a bounds decode.
     */
    String url;

    /**
     * Filled once from the language's row of ShareConfig.SHARE_PACKAGES; onStartWork reads it to
     * decide which buttons to show.
     */
    private HashMap<String, Boolean> checkedPacks;

    /**
     * Row index into the ShareConfig tables for the device language; 0 when the language is not
     * listed.
     */
    private int langIndex;

    String language;

    /**
     * Local file path from the PATH extra.
     */
    private String filePath;
    
    /**
     * Target package from the intent; when empty, onStartWork shows the share buttons instead.
     */
    String packString;
    
    
    @Override
    protected final void initData(Bundle savedInstanceState) {
        // Passing 0 for both enter and exit animations disables the transition animation.
        overridePendingTransition(0, 0);

        shareButtons = null;
        // Defaults to empty so the share buttons appear unless the intent names a package.
        packString= "";

        super.initData(savedInstanceState);
        overridePendingTransition(0, 0);
        
        
        // Images are cached in memory and on disk, show thm60 when the address is empty or loading
        // fails, and use the NONE_SAFE scale type.
        defaultOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.thm60)
                        .showImageOnFail(R.drawable.thm60).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(false)
                        .imageScaleType(ImageScaleType.NONE_SAFE).displayer(new SimpleBitmapDisplayer()).build();
        // Intent 로 넘어온 값들 확인!!!!

        try {
            // 입력받은 파일 경로와 이미지 주소 저장
            if (getIntent().getExtras().containsKey("PATH")) {
                filePath = getIntent().getExtras().getString("PATH");
                url = getIntent().getExtras().getString("URLSTR");
            } else {
                // finish() does not return from this method; the rest of initData still runs.
                finish();
            }
            
            if (getIntent().getExtras().containsKey("packString")) {
                packString = getIntent().getExtras().getString("packString");
                
            }
        } catch (Exception e) {
            // If the intent has no extras, getExtras() returns null and the call on it throws,
            // which lands here and closes the activity.
            finish();
        }
        langIndex=0;
        // Language code of the default locale; matched against ShareConfig.LANGUAGES below and
        // compared with "ko" when sharing.
        language = Locale.getDefault().getLanguage();
        
        // Built only once per instance; a later initData keeps the first install results.
        if (checkedPacks == null) {
            checkedPacks = new HashMap<String, Boolean>();
            langIndex=0;
            for (int i = 0; i < ShareConfig.LANGUAGES.length; i++) {
                
                // Example with a hypothetical table: if LANGUAGES held "en" at 0 and "ko" at 1, a
                // Korean device gets langIndex 1; an unlisted language stays at 0.
                if (language.equals(ShareConfig.LANGUAGES[i])) {
                    langIndex = i;
                    break;
                }
            }
            
            for (int j = 0; j < ShareConfig.SHARE_PACKAGES[langIndex].length; j++) {
                
                String pName = ShareConfig.SHARE_PACKAGES[langIndex][j];
                
                // Real package names get an install check, while "sms" and empty entries are
                // always marked as shown.
                if (!"".equals(pName) && !"sms".equals(pName)) {
                    checkedPacks.put(pName, EmoticonUtil.isPackageInstalled(getApplicationContext(), pName));
                } else if ("sms".equals(pName)) {
                    checkedPacks.put(pName, true);
                } else {
                    checkedPacks.put(pName, true);
                }
                
            }
        }

        if (DebugLog.enabled) {
            DebugLog.log("ImageCheckActivity actCreate ", "packString " + packString);
        }
        if (DebugLog.enabled) {
            DebugLog.log("ImageCheckActivity actCreate ", "filePath " + filePath);
        }
        if (DebugLog.enabled) {
            DebugLog.log("ImageCheckActivity actCreate ", "url " + url);
        }
        // Both flags are raised even when finish() was called earlier in this method.
        ready = true;
        pendingInit = true;
    }
    
    @Override
    protected final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void onUnhandledClick(View v) {
        super.onUnhandledClick(v);

        // Share buttons carry the tag "shareBtn" and their index in the content description, which
        // must parse as an integer or parseInt throws.
        if (AndroidUtils.isViewTagEqual(v, "shareBtn")) {
            int order = Integer.parseInt(v.getContentDescription().toString());
            // Indexes 0 to 3 take the package from the language row; any higher index shares to
            // packString from the intent.
            if (order < 4) {
                String pName = ShareConfig.SHARE_PACKAGES[langIndex][order];
                boolean isLaunchLine = false;

                // Slot 1 sets isLaunchLine when the foreground package, as getTopPackageName
                // reports it, differs from jp.naver.line.android.
                if (order == 1 && !("jp.naver.line.android".equals(EmoticonUtil.getTopPackageName(this)))) {
                    isLaunchLine = true;
                }

                if (DebugLog.enabled) {
                    DebugLog.log("FloatingService shareBtn", "isLaunchLine " + isLaunchLine);
                }

                // On a Korean locale a com.kakao.talk share first shows a progress dialog and
                // calls the check API; ShareImageCallback receives the package and isLaunchLine to
                // continue the share.
                if ("ko".equals(language) && pName.equals("com.kakao.talk")) {
                    EmoticonUtil.showProgressDialog(this);
                    EmoticonApiClient api = new EmoticonApiClient().newInstance();
                    // This local url shadows the image-address field inside this block only.
                    String url = "http://api.example/index.php/api/check_kakao_open?key=YOUR_API_KEY";
                    api.get(url, new ShareImageCallback(this, pName, isLaunchLine));
                } else {
                    // Other packages, or any other locale, share the view and the image address at
                    // once.
                    EmoticonUtil.shareEmoticon(this, pName, emotionImage, true, url, false, isLaunchLine);        
                }
                
            } else {
                boolean isLaunchLine = false;

                if (order == 1 && !("jp.naver.line.android".equals(EmoticonUtil.getTopPackageName(this)))) {
                    isLaunchLine = true;
                }

                if (DebugLog.enabled) {
                    DebugLog.log("FloatingService shareBtn", "isLaunchLine " + isLaunchLine);
                }
                // Same check-API path as above, with ImageCheckCallback and packString as the
                // target.
                if ("ko".equals(language) && packString.equals("com.kakao.talk")) {
                    EmoticonUtil.showProgressDialog(this);
                    EmoticonApiClient api = new EmoticonApiClient().newInstance();
                    String url = "http://api.example/index.php/api/check_kakao_open?key=YOUR_API_KEY";
                    api.get(url, new ImageCheckCallback(this, isLaunchLine));
                } else {
                    EmoticonUtil.shareEmoticon(this, packString, emotionImage, true, url, false, isLaunchLine);        
                }
                
            }

        }
    }
    
    @Override
    protected final void onStartWork() {
        overridePendingTransition(0, 0);

        super.onStartWork();

        overridePendingTransition(0, 0);

        if (DebugLog.enabled) {
            DebugLog.log("ImageCheckActivity actStart", "packString " + packString);
        }
        

        // Share buttons appear only when no target package came with the intent.
        if ("".equals(packString)) {

            // Any exception here, such as a missing layout, is swallowed.
            try {
                LinearLayout layout = (LinearLayout) findViewById(R.id.actView_layout_share);
                layout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }

            try {
                // Buttons are resolved once; later starts keep the first visibility settings.
                if (shareButtons == null) {
                    shareButtons = new Button[5];

                    for (int j = 0; j < 5; j++) {
                        // Ids are found by name, actView_btn_share1 to actView_btn_share5, so
                        // index j maps to button j+1.
                        int id = AndroidUtils.getResourceId(getApplicationContext(), "actView_btn_share" + (j + 1), "id");
                        shareButtons[j] = (Button) findViewById(id);
                        
                    }

                    // The language row must hold at most five entries; a longer row throws out of
                    // bounds, and the catch below logs it.
                    for (int j = 0; j < ShareConfig.SHARE_PACKAGES[langIndex].length; j++) {
                        boolean isInstalled = checkedPacks.get(ShareConfig.SHARE_PACKAGES[langIndex][j]);

                        if (isInstalled) {
                            shareButtons[j].setVisibility(View.VISIBLE);
                            shareButtons[j].setBackgroundResource(ShareConfig.SHARE_ICONS_ALT[langIndex][j]);
                        } else {
                            // INVISIBLE keeps the button's space, so the other buttons stay in
                            // their slots.
                            shareButtons[j].setVisibility(View.INVISIBLE);
                        }
    
                        HashMap<String, Boolean> maps = new HashMap<String, Boolean>();
    
                        String pName = ShareConfig.SHARE_PACKAGES[langIndex][j];
                        maps.put(pName, EmoticonUtil.isPackageInstalled(getApplicationContext(), pName));
                    }
                }
            } catch (Exception e) {
                if (DebugLog.enabled) {
                    DebugLog.log(e);
                }
            }
        }
    }

    @Override
    protected final void onResumeWork() {
        super.onResumeWork();
    }

    @Override
    protected final void onPauseWork() {
        super.onPauseWork();
    }
    
    @Override
    protected final void onStopWork() {
        overridePendingTransition(0, 0);
        super.onStopWork();
        // Posts ImageCheckFinishRunnable to run one second after the activity stops.
        loadingHandler.postDelayed(new ImageCheckFinishRunnable(this), 1000L);
    }
    
    @Override
    protected final void onDestroyWork() {
        super.onDestroyWork();
    }
    

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_imagecheck;
    }

    @Override
    public final void refreshView() {
        super.refreshView();
    }
    
    @Override
    public final void initView() {
        super.initView();
        
        // Later calls skip the image setup until initData raises the flag again.
        if (pendingInit) {
            pendingInit = false;
            
            if (DebugLog.enabled) {
                DebugLog.log("ImageCheckActivity setActInit", "packString " + packString);
            }

            emotionImage = (ImageView) findViewById(R.id.actImageCheck_img_emotionFloat);
            
            // inJustDecodeBounds makes decodeFile read only the image size into ins, without
            // allocating pixels.
            BitmapFactory.Options ins = new BitmapFactory.Options();
            ins.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(filePath, ins);
            
            
            // The drawing cache is turned on for the view that share clicks pass to shareEmoticon.
            emotionImage.setDrawingCacheEnabled(true);
            
            if (DebugLog.enabled) {
                DebugLog.log("ImageCheckActivity setActInit", "filePath " + filePath);
            }

            // The image shown comes from url, not filePath; ImageCheckLoadingListener receives the
            // load events.
            imageLoader.displayImage(url, emotionImage, defaultOptions, new ImageCheckLoadingListener(this));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
