/*
 * Asks for storage write permission and reports the outcome to the calling screen through the
 * activity result. RESULT_OK means granted; RESULT_CANCELED means not granted, and when the user
 * leaves with back the result also carries a "denied" list. checkPermissions either finishes,
 * shows a rationale dialog, or makes the runtime request. onRequestPermissionsResult either
 * finishes or, once the first request is behind it, opens the app settings screen. Returning from
 * that screen comes back through onActivityResult, which checks again. A stored isInitPermission
 * flag separates the very first request from later ones.
 */
package kr.jalveren.idus.emoticon.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Locale;

import kr.jalveren.idus.emoticon.R;
import kr.jalveren.idus.emoticon.share.EmoticonPrefs;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

public class EmoticonPermissionActivity extends AppCompatActivity {
    /**
     * True when the system says a rationale is due for any denied permission; it is worked out
     * again on each checkPermissions call.
     */
    boolean showRationale;
    /**
     * Read in onRequestPermissionsResult, where the settings screen can open only while this is
     * true.
     */
    boolean isDialogShown;
    /**
     * Loaded from prefs with a default of true, and stored as false after the first permission
     * result.
     */
    boolean isInitPermission;
    Button okButton;
    AlertDialog rationaleDialog;
    @SuppressLint("InlinedApi") String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * fromonActivityResult picks the mode. In true mode the screen finishes with OK when
     * everything is granted. Otherwise it returns CANCELED with the denied list if cancelAble is
     * set, and stays open if not. In false mode it finishes with OK, shows the rationale dialog,
     * or requests the denied permissions.
     */
    final void checkPermissions(final boolean fromonActivityResult, final boolean cancelAble){
        if(DebugLog.enabled){ DebugLog.log("IDusPermissionActivity", "onActivityResult checkPermissions fromOnActivityResult "+fromonActivityResult);}
        ArrayList<String> deniedpermissions = new ArrayList<>();
        for(String permission:permissions) {
            if( ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED ) { deniedpermissions.add(permission); }
        }
        // Reset first, then OR-ed across the denied list, so a single permission needing a
        // rationale is enough to show the dialog.
        showRationale=false;
        for(String permission:deniedpermissions) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){ showRationale = true;}
        }
        if(DebugLog.enabled){ DebugLog.log("IDusPermissionActivity", "onActivityResult checkPermissions showRationale "+showRationale); }
        if(DebugLog.enabled){ DebugLog.log("IDusPermissionActivity", "onActivityResult checkPermissions isInitPermission "+isInitPermission); }
        if(DebugLog.enabled){ DebugLog.log("IDusPermissionActivity", "onActivityResult checkPermissions isDialogShow "+isDialogShown); }
        if(fromonActivityResult){
            if(deniedpermissions.isEmpty()){
                finishWithOk();
            }else{
                // When not cancelable, as after returning from settings, a denied permission
                // leaves the screen open so the user can try again with the button.
                if(cancelAble){
                    if(DebugLog.enabled){
                        DebugLog.log("IDusPermissionActivity permissionDenied", "deniedpermissions "+deniedpermissions.toString());
                    }
                    Intent intent = new Intent();
                    // The ArrayList is stored under the "denied" key for the caller to read.
                    intent.putExtra("denied", deniedpermissions);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    // Passing 0 for both animations closes the screen with no transition.
                    overridePendingTransition(0, 0);
                }
            }
        }else{
            if(deniedpermissions.isEmpty()){
                finishWithOk();
            }else{
                if(showRationale){
                    isDialogShown=false;
                    rationaleDialog = new AlertDialog.Builder(this)
                            .setMessage(R.string.permissionStorageTitle)
                            .setCancelable(true)
                            .setTitle("")
                            .setPositiveButton(R.string.SideMenu_Title, new PermissionGrantListener(this))
                            .setNegativeButton(R.string.Cancel, new PermissionDismissListener(this))
                            .show();
                }else{
                    if(DebugLog.enabled){ DebugLog.log("IDusPermissionActivity", "requestPermissions "+deniedpermissions.toString()); }
                    // onRequestPermissionsResult does not check the request code, so 0xA only
                    // marks the call.
                    ActivityCompat.requestPermissions(this, deniedpermissions.toArray(new String[deniedpermissions.size()]), 0xA);
                }
            }
        }
    }
    private void finishWithOk(){
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode,  resultCode, data);
        // Every result, including the settings screen started with 0x14, leads to a re-check in
        // non-cancelable mode.
        checkPermissions(true, false);
    }
    @Override
    public void onBackPressed(){
        // super is not called, so back never just closes the screen. It ends with OK when granted,
        // or with CANCELED and the denied list otherwise.
        checkPermissions(true, true);
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Korean layout is chosen only when the default locale language is "ko".
        if("ko".equalsIgnoreCase(Locale.getDefault().getLanguage())){
            setContentView(R.layout.activity_emoticon_permissionkr);
        }else{
            setContentView(R.layout.activity_emotion_permission);
        }
        // The default result is CANCELED, so any close that does not go through finishWithOk
        // reports it.
        setResult(RESULT_CANCELED);
        showRationale=false;
        isDialogShown=false;
        if(DebugLog.enabled){ DebugLog.log("IDusPermissionActivity", "onCreate "); }
        isInitPermission = (new EmoticonPrefs(this)).getBoolean("isInitPermission", true);
        if(DebugLog.enabled){ DebugLog.log("IDusPermissionActivity", "onCreate "); }
    }
    @Override
    protected void onDestroy() { super.onDestroy(); }
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull  final int[] grantResults) {
        ArrayList<String> deniedpermissions = new ArrayList<>();
        // grantResults runs parallel to permissions. If both arrays are empty, the list stays
        // empty and the screen finishes with OK.
        for(int i=0; i<permissions.length; i++){
            String permission = permissions[i];
            if(grantResults[i] == PackageManager.PERMISSION_DENIED){ deniedpermissions.add(permission); }
        }
        if(deniedpermissions.isEmpty()){
            finishWithOk();
        }else{
            // The screen stays open unless this is not the first request, no rationale was due at
            // the last check, and isDialogShown is true; only then does the else branch open
            // settings.
            if(isInitPermission || showRationale || !isDialogShown){
            }else{
                //denied again: open the app settings screen
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getBaseContext().getPackageName(), null);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(uri);
                    // Coming back from settings lands in onActivityResult, which checks the
                    // permissions again.
                    startActivityForResult(intent, 0x14);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    // Falls back to the general list of apps when no activity can handle the
                    // per-app details screen.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivityForResult(intent, 0x14);
                }
            }
        }
        // This runs after the branch above, so the first result never opens settings; storing
        // false lets later launches reach that branch.
        if(isInitPermission){
            isInitPermission = false;
            (new EmoticonPrefs(this)).putBoolean("isInitPermission", false);
        }
    }
    @Override
    protected void onSaveInstanceState(final Bundle outState) { super.onSaveInstanceState(outState); }
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground; the null check attaches the listener
        // only once.
        if (okButton == null) {
            okButton = (Button) findViewById(R.id.actIdusPms_btn_ok);
            okButton.setOnClickListener(new PermissionClickListener(this));
        }
    }
    @Override
    protected void onStop() { super.onStop(); }
}
