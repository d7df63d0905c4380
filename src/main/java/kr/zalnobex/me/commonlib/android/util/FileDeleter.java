/*
 * Deletes a file, or a directory tree depth first. Each entry of a directory is removed before the
 * directory itself, recursing into subdirectories, because a directory that still has entries
 * cannot be deleted. Failures are logged or ignored, never thrown.
 */
package kr.zalnobex.me.commonlib.android.util;

import java.io.File;

/**
 * 파일 삭제 유틸.
 * 
 *
 */
public final class FileDeleter {

  /**
   * 재귀적으로 파일을 삭제한다.
   *
   * @param fileOrDirectory
   */

  public static void deleteRecursive(File fileOrDirectory) {
    DebugLog.log("DeleteRecursive", "DELETEPREVIOUS TOP" + fileOrDirectory.getPath());
    if (fileOrDirectory.isDirectory()) {
      // list() returns null when the directory cannot be read, which would throw at
      // fileList.length.
      String[] fileList = fileOrDirectory.list();
      for (int index = 0, count = fileList.length; index < count; index++) {
        File tmpFile = new File(fileOrDirectory, fileList[index]);
        if (tmpFile.isDirectory()) {
          DebugLog.log("DeleteRecursive", "Recursive Call" + tmpFile.getPath());
          deleteRecursive(tmpFile);
        } else {
          DebugLog.log("DeleteRecursive", "Delete File" + tmpFile.getPath());
          if (!tmpFile.delete()) {
            DebugLog.log("DeleteRecursive", "DELETE FAIL");
          }
        }
      }
    }
    // Runs for plain files and for emptied directories alike. Its result is not checked, so a
    // failure here is silent.
    fileOrDirectory.delete();
  }

}
