/*
 * Guides the user through two special grants, usage stats access and drawing over other apps, and
 * starts FloatingService once they are in place. Each onStart disables the button for any grant
 * already held and gives the other buttons click listeners. When both grants are held and
 * EmoticonUtil.isFlsrEnabled is true, it starts the service and closes. A result for request 2434
 * is treated as a return from the overlay settings; every other result re-checks usage access.
 * finishWhenDone and isOverlayPending are only read or cleared here.
 */
package kr.jalveren.idus.emoticon.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import java.util.ArrayList;

import kr.jalveren.idus.emoticon.R;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

public class EmoticonQuickPermissionActivity extends AppCompatActivity {
    boolean showRationale;
    boolean isDialogShown;
    boolean finishWhenDone;
    boolean isOverlayPending;
    Button accessButton;
    Button windowButton;
    /**
     * checkPermissions sends the user to the usage access settings screen for this permission
     * rather than making a runtime request.
     */
    @SuppressLint("InlinedApi") String[] usagePermissions = {
            Manifest.permission.PACKAGE_USAGE_STATS
    };
    /**
     * In result mode the screen finishes with OK only when usage access is granted and stays open
     * otherwise. In the other mode it either finishes or opens the usage access settings.
     */
    void checkPermissions(final boolean fromonActivityResult){
        if(DebugLog.enabled){ DebugLog.log("IDusPermissionActivity", "onActivityResult checkPermissions fromOnActivityResult "+fromonActivityResult);}
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for(String permission: usagePermissions) {
            if( ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED ) { deniedPermissions.add(permission); }
        }
        showRationale=false;
        for(String permission: deniedPermissions) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){ showRationale = true;}
        }
        if(DebugLog.enabled){ DebugLog.log("IDusPermissionActivity", "onActivityResult checkPermissions showRationale "+showRationale); }
        if(DebugLog.enabled){ DebugLog.log("IDusPermissionActivity", "onActivityResult checkPermissions isDialogShow "+isDialogShown); }
        if(fromonActivityResult){
            if(deniedPermissions.isEmpty()){finishWithOk();}
        }else{
            if(deniedPermissions.isEmpty()){
                finishWithOk();
            }else{
                // Started with startActivity, not for a result, so returning from it reaches
                // onStart, which refreshes the buttons, rather than onActivityResult.
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivity(intent);
            }
        }
    }
    private void finishWithOk() {
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode,  resultCode, data);
        // canDrawOverlays exists only from API 23, hence the version guard. The result code is
        // ignored and the live overlay setting is checked instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 2434) {
            if (Settings.canDrawOverlays(this)) {
                isOverlayPending = false;
                // The floating service starts as soon as overlay drawing is allowed, and
                // isOverlayPending is cleared.
                startService(new Intent(this, FloatingService.class));
                if (finishWhenDone) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        finish();
                    } else {
                        finish();
                    }
                }
            }else {
                // With finishWhenDone set, the screen also closes when overlay drawing was
                // refused.
                if (finishWhenDone) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        finish();
                    } else {
                        finish();
                    }
                }
            }
        }else {
            // Any other request code re-checks usage access in result mode, which closes the
            // screen only when access is granted.
            checkPermissions(true);
        }
    }
    @Override
    public void onBackPressed(){ super.onBackPressed(); }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoticon_quick_permission);
        // Defaults to CANCELED; only finishWithOk reports OK.
        setResult(RESULT_CANCELED);
        showRationale=false;
        isDialogShown=false;
        if(DebugLog.enabled){ DebugLog.log("IDusPermissionActivity", "onCreate "); }
    }
    @Override protected void onDestroy() { super.onDestroy(); }
    /**
     * Left empty, since no runtime permission request is made here.
     */
    @Override public void onRequestPermissionsResult(final  int requestCode, @NonNull final String[] permissions, @NonNull  final int[] grantResults) { }
    @Override protected void onSaveInstanceState(final Bundle outState) { super.onSaveInstanceState(outState); }
    @Override
    protected void onStart() {
        super.onStart();
        // The buttons are looked up and set again on every onStart, so their state matches grants
        // changed while the user was in settings.
        this.accessButton = (Button) this.findViewById(R.id.actIdusPms_btn_access);
        this.windowButton = (Button) this.findViewById(R.id.actIdusPms_btn_window);
        if (EmoticonUtil.hasUsageStatsPermission(this)) {
            this.accessButton.setEnabled(false);
        }else{
            this.accessButton.setOnClickListener(new QuickPermissionClickListener(this));
        }
        if(DebugLog.enabled){ DebugLog.log("IDusPermissionActivity", "onActivityResult checkPermissions canDrawOverlays "+ (( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) && Settings.canDrawOverlays(this) ));}
        if (EmoticonUtil.canDrawOverlays(this)) {
            this.windowButton.setEnabled(false);
        }else{
            this.windowButton.setOnClickListener(new WindowClickListener(this));
        }
        // For example, after granting usage access in settings with overlays already allowed and
        // isFlsrEnabled true, the screen starts the service and closes at once without an
        // animation.
        if (EmoticonUtil.hasUsageStatsPermission(this) && EmoticonUtil.canDrawOverlays(this) && EmoticonUtil.isFlsrEnabled(this)) {
            startService(new Intent(this, FloatingService.class));
            finish();
            overridePendingTransition(0, 0);
        }
    }
    @Override protected void onStop() { super.onStop(); }
}
