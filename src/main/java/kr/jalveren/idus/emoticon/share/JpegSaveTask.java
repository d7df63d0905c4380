/*
 * Writes a bitmap as a white-backed JPEG to a given file, off the main thread. execute takes the
 * target File first and then the Bitmap. A null file ends the task at once, and nothing is
 * written.
 */
package kr.jalveren.idus.emoticon.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class JpegSaveTask extends AsyncTask<Object, Void, Void> {

	@Override
	protected Void doInBackground(Object... objs) {
		File file = (File) objs[0];
		Bitmap tmpBitmap = (Bitmap) objs[1];

		if (null == file) {
			return null;
		}

		FileOutputStream out = null;
		Bitmap mutableBitmap;
		try {
			// Copying to a mutable ARGB_8888 bitmap and filling it white before drawing the source
			// turns transparent areas white, since JPEG has no alpha.
			mutableBitmap = tmpBitmap.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(mutableBitmap);
			canvas.drawColor(Color.WHITE); // 배경을 흰색으로 변경
			canvas.drawBitmap(tmpBitmap, 0, 0, null);
			canvas.save();

			if (DebugLog.enabled) {
				DebugLog.log("setImageLoad file JPEG", file.getAbsolutePath());
			}

			out = new FileOutputStream(file);
			mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			if (DebugLog.enabled) {
				DebugLog.log(e);
			}

			// Any failure, including a null bitmap, deletes the file so a partial JPEG is not left
			// behind. The stream is still closed in the finally.
			if (file.exists()) {
				file.delete();
			}
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					if (DebugLog.enabled) {
						DebugLog.log(e);
					}
				}
			}
		}

		return null;
	}
}
