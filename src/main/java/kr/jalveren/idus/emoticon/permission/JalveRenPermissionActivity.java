package kr.jalveren.idus.emoticon.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

import kr.jalveren.idus.emoticon.R;

/**
 * Asks for the permissions it is started with (extra "permissions") and posts the outcome as a
 * PermissionState on MainThreadBus. A denial offers a retry, one last request while the platform
 * would still show its prompt, and the app's settings page.
 */
public class JalveRenPermissionActivity extends Activity {
  public static final String EXTRA_PERMISSIONS = "permissions";
  // A denial of REQUEST shows the dialog; a denial of RE_REQUEST is final.
  private static final int REQUEST = 1;
  private static final int RE_REQUEST = 2;

  String packageName;
  ArrayList<String> permissions;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    packageName = getPackageName();
    permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
    if (permissions == null) {
      permissions = new ArrayList<>();
    }
    requestPermissions(permissions);
  }

  final void requestPermissions(ArrayList<String> list) {
    ask(list, REQUEST);
  }

  final void reRequestPermissions(ArrayList<String> list) {
    ask(list, RE_REQUEST);
  }

  private void ask(ArrayList<String> list, int requestCode) {
    ArrayList<String> denied = deniedOf(list);
    if (denied.isEmpty()) {
      finishWith(true);
    } else {
      ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), requestCode);
    }
  }

  private ArrayList<String> deniedOf(ArrayList<String> list) {
    ArrayList<String> denied = new ArrayList<>();
    for (String permission : list) {
      if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
        denied.add(permission);
      }
    }
    return denied;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
    ArrayList<String> denied = deniedOf(permissions);
    if (denied.isEmpty()) {
      finishWith(true);
    } else if (requestCode == RE_REQUEST) {
      finishWith(false);
    } else {
      boolean promptLeft = false;
      for (String permission : denied) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
          promptLeft = true;
        }
      }
      AlertDialog.Builder builder = new AlertDialog.Builder(this)
          .setMessage(R.string.permissionDeniedMessage)
          .setCancelable(false)
          .setPositiveButton(R.string.Retry, new RetryClickListener(this, denied))
          .setNegativeButton(R.string.SideMenu_Setting, new SettingsClickListener(this));
      if (promptLeft) {
        builder.setNeutralButton(R.string.AskAgain, new ReRequestClickListener(this, denied));
      }
      builder.show();
    }
  }

  /**
   * Back from the app's settings page (20): what is granted now is the final answer.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    finishWith(deniedOf(permissions).isEmpty());
  }

  private void finishWith(boolean granted) {
    MainThreadBus.getInstance().post(new PermissionState(granted, permissions));
    finish();
  }
}
