/*
 * Holds a permission result: whether it was granted and which permission names it covers, both
 * publicly mutable.
 */
package kr.jalveren.idus.emoticon.permission;

import java.util.ArrayList;

public final class PermissionState {

  public PermissionState(boolean granted, ArrayList<String> permissions) {
    this.granted = granted;
    this.permissions = permissions;
  }

  public boolean granted;
  public ArrayList<String> permissions;
}
