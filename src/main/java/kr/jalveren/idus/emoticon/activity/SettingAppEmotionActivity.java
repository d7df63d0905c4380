/*
 * Settings screen for two on/off options, the main view choice and the quick view choice. initData
 * loads each value from prefs and allocates the button arrays, and initView looks up the buttons
 * once. A click flips or stores a value, writes it back to prefs and calls refreshView, which
 * repaints every button from the fields. Every change except the quick view type also sets result
 * code 88 for the caller.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import kr.jalveren.idus.emoticon.R;
import kr.zalnobex.me.commonlib.android.navigation.ActivityLauncher;
import kr.zalnobex.me.commonlib.android.util.AndroidUtils;

public class SettingAppEmotionActivity extends CommonActivity {
    
    /**
     * Stored under K_FLSR; defaults to true.
     */
    private boolean notiEnabled;
    
    private boolean updateEnabled;
    
    /**
     * Index into quickButtons of the highlighted button; stored under PR_QUICK_TYPE.
     */
    private int quickType;
    /**
     * Index into mainButtons of the highlighted button; stored under K_MIND.
     */
    private int firstViewType;
    
    
    private Button notiButton;

    private Button updateButton;

    private Button[] mainButtons;

    private Button[] quickButtons;

    

    @Override
    public final void initView() {
        super.initView();
        
        // notiButton doubles as the marker that lookups are done, so they happen once.
        if (notiButton == null) {
            notiButton = (Button) findViewById(R.id.actSetApp_btn_noti);
            
            updateButton = (Button) findViewById(R.id.actSetApp_btn_update);
            
            // Writes into arrays allocated in initData, so initData has to run before this or the
            // stores throw on null.
            mainButtons[0] = (Button) findViewById(R.id.actSetApp_btn_main0);
            mainButtons[1] = (Button) findViewById(R.id.actSetApp_btn_main1);
            mainButtons[2] = (Button) findViewById(R.id.actSetApp_btn_main2);
            
            quickButtons[0] = (Button) findViewById(R.id.actSetApp_btn_quick0);
            quickButtons[1] = (Button) findViewById(R.id.actSetApp_btn_quick1);
            
        }
    }

    
    @Override
    protected final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected final void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        notiEnabled= prefs.getBoolean("K_FLSR", true);
        
        updateEnabled= prefs.getBoolean("K_UD", true);
        
        quickType = prefs.getInt("PR_QUICK_TYPE");
        firstViewType = prefs.getInt("K_MIND");

        mainButtons = new Button[3];
        quickButtons = new Button[2];
        
        // K_FTSR_AT defaults to false here, so stopFloating runs only when the key was stored as
        // true.
        if (prefs.getBoolean("K_FTSR_AT", false)) {
            stopFloating();
        }
    }

    @Override
    protected final void onUnhandledClick(View v) {
        super.onUnhandledClick(v);
        if (AndroidUtils.isViewTagEqual(v, "close")) {
            this.finish();

        } else if (AndroidUtils.isViewTagEqual(v, "notiBtn")) {
       
            if (notiEnabled) {
                notiEnabled = false;
            } else {
                notiEnabled = true;
            }
            
            // Saved at once, so the setting holds even if the screen is left without a close
            // click.
            prefs.putBoolean("K_FLSR", notiEnabled);
            refreshView();
            // Result code 88 marks that a setting changed; the quick view branch below does not
            // set it.
            setResult(88);

        } else if (AndroidUtils.isViewTagEqual(v, "updateBtn")) {
            
            if (updateEnabled) {
                updateEnabled = false;
            } else {
                updateEnabled = true;
            }
            
            prefs.putBoolean("K_UD", updateEnabled);
            refreshView();
            setResult(88);

        } else if (AndroidUtils.isViewTagEqual(v, "firstViewCheck")) {
            
            // The clicked view's content description holds the main button index, such as "2" for
            // the third button; it must parse as an integer.
            firstViewType = Integer.parseInt(v.getContentDescription().toString());
            prefs.putInt("K_MIND", firstViewType);
            refreshView();
            setResult(88);

        } else if (AndroidUtils.isViewTagEqual(v, "quickViewCheck")) {
            
            quickType = Integer.parseInt(v.getContentDescription().toString());
            prefs.putInt("PR_QUICK_TYPE", quickType);
            refreshView();
           
        } else if (AndroidUtils.isViewTagEqual(v, "privacypolicy")) {
            
            // No BACK extra is passed, so WebViewActivity's back key walks the page history before
            // closing.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("URL", getResources().getString(R.string.privacypolicy_URL));
            intent.putExtra("TITLE", getResources().getString(R.string.privacypolicy));

            markPermissionShown();
            ActivityLauncher.startActivity(this, intent);
        }
    }
    

    @Override
    protected final void onStartWork() {
        super.onStartWork();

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
        super.onStopWork();
    }
    
    @Override
    protected final void onDestroyWork() {
        super.onDestroyWork();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_emotion_setting;
    }

    @Override
    public final void refreshView() {
        super.refreshView();

        if (notiEnabled) {
            notiButton.setBackgroundResource(R.drawable.checkbox_active);
        } else {
            notiButton.setBackgroundResource(R.drawable.drawable_btn_check);
        }
        
        if (updateEnabled) {
            updateButton.setBackgroundResource(R.drawable.checkbox_active);
        } else {
            updateButton.setBackgroundResource(R.drawable.drawable_btn_check);
        }
        
        // Example: firstViewType 1 highlights mainButtons[1] and clears 0 and 2; a value outside 0
        // to 2 leaves all three transparent.
        for (int i=0;i<mainButtons.length;i++) {
            if (firstViewType == i) {
                mainButtons[firstViewType].setBackgroundResource(R.drawable.drawable_nav_check);
            } else {
                mainButtons[i].setBackgroundColor(Color.TRANSPARENT);
            }
        }
        
        // Same rule for the two quick buttons, using quickType.
        for (int i=0;i<quickButtons.length;i++) {
            if (quickType == i) {
                quickButtons[quickType].setBackgroundResource(R.drawable.drawable_nav_check);
            } else {
                quickButtons[i].setBackgroundColor(Color.TRANSPARENT);
            }
        }

        
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
