/*
 * Saves one downloaded emoticon bitmap to app-private storage in two forms and records it. The
 * arguments are cast by position: Context, URL, Bitmap, then an EmoticonItemInfo that may be null.
 * A wrong order throws ClassCastException before any file is written. The first block writes a PNG
 * at EmoticonUtil.buildCachedImagePath and, when info is present, inserts an IMAGE_TABLE row. The
 * second block writes a white-backed JPEG beside it. Each block catches and logs its own failures,
 * so a failed PNG or database step still lets the JPEG step run.
 */
package kr.jalveren.idus.emoticon.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import kr.jalveren.idus.emoticon.constants.ImageConfig;
import kr.jalveren.idus.emoticon.data.EmoticonFieldNames;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.zalnobex.me.commonlib.android.db.DbAdapter;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class EmoticonImageSaveTask extends AsyncTask<Object, Void, Void> {

	@Override
	protected Void doInBackground(Object... objs) {
		Context context = (Context) objs[0];
		String url = (String) objs[1];
		Bitmap tmpBitmap = (Bitmap) objs[2];
		EmoticonItemInfo info = (EmoticonItemInfo) objs[3];

		// 외부공개가 되지 않는 폴더에 이미지를 생성하여 파일형태로 저장
		{
			FileOutputStream out = null;

			try {
				// The directory must exist before createNewFile, which throws when the parent is
				// missing. A failed mkdirs therefore surfaces there and is caught by the outer
				// handler.
				String fullPath = context.getApplicationContext().getFilesDir() + ImageConfig.IMAGE_DIR_PATH;
				File dir = new File(fullPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				// The JPEG block calls this again and replaces the last four characters of the
				// path with .jpg.
				String filepath = EmoticonUtil.buildCachedImagePath(context, url);
				File file = new File(filepath);
				// Any existing file is deleted and recreated, so the PNG is always written into an
				// empty file.
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				if (DebugLog.enabled) {
					DebugLog.log("setImageLoad file PNG", file.getAbsolutePath());
				}

				out = new FileOutputStream(file);
				// PNG is lossless, so the encoder ignores the quality value of 100.
				tmpBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

				// The row is written only when info is non-null; with null, only the two files are
				// produced.
				if (null != info) {
					// DB에 업데이트
					DbAdapter dbAdapter = null;
					// req_url and the three DummyField columns are stored as empty strings.
					// img_type is turned into text by concatenation, so an item type of 2 becomes
					// "2".
					HashMap<String, String> insertMap = new HashMap<String, String>();
					insertMap.put("uuid", info.getUuid());
					insertMap.put("created", info.getCreated());
					insertMap.put("emo_country_code", info.getCountryCode());
					insertMap.put("img_type", info.getItemType() + "");
					insertMap.put("img_url", url);
					insertMap.put("req_url", "");
					insertMap.put("title", info.getTitle());
					insertMap.put("description", info.getDescription());
					insertMap.put("filepath", filepath);
					insertMap.put("DummyField1", "");
					insertMap.put("DummyField2", "");
					insertMap.put("DummyField3", "");

					try {
						// The insert runs inside a transaction that is marked successful only if
						// insert does not throw. Otherwise endTransaction in the finally rolls the
						// insert back.
						dbAdapter = new EmoticonDatabaseHelper(context).openDefault();

						try {
							dbAdapter.getDatabase().beginTransaction();

							dbAdapter.insert("IMAGE_TABLE", EmoticonFieldNames.imageKeys, insertMap);

							dbAdapter.getDatabase().setTransactionSuccessful();
						} catch (Exception e) {
							if (DebugLog.enabled) {
								DebugLog.log(e);
							}
						} finally {
							if (null != dbAdapter) {
								dbAdapter.getDatabase().endTransaction();
							}
						}
					} catch (Exception e) {
						if (DebugLog.enabled) {
							DebugLog.log(e);
						}
					} finally {
						// The adapter is closed only after the transaction has ended. A failure in
						// close is logged, not thrown.
						if (null != dbAdapter) {
							try {
								dbAdapter.close();
							} catch (Exception e) {
								if (DebugLog.enabled) {
									DebugLog.log(e);
								}
							}
						}
					}

				}
			} catch (Exception e) {
				if (DebugLog.enabled) {
					DebugLog.log(e);
				}
			} finally {
				// The stream is closed whether or not compress or the database step failed.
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

		}

		// 흰색 배경의 JPEG 파일을 추가로 생성
		{
			FileOutputStream out = null;
			// The path is computed outside the try so the catch block can rebuild the JPEG name
			// and delete a partial file.
			String filepath = EmoticonUtil.buildCachedImagePath(context, url);

			try {
				String fullPath = context.getApplicationContext().getFilesDir() + ImageConfig.IMAGE_DIR_PATH;
				File dir = new File(fullPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				// The cut is a fixed four characters whatever the extension is. For example, a
				// path ending in /a1.png yields /a1.jpg.
				File file = new File(filepath.substring(0, filepath.length() - 4) + ".jpg");
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();

				// JPEG stores no alpha. Filling a mutable ARGB_8888 copy with white and then
				// drawing the original over it makes transparent pixels come out white.
				Bitmap mutableBitmap = tmpBitmap.copy(Bitmap.Config.ARGB_8888, true);
				Canvas canvas = new Canvas(mutableBitmap);
				canvas.drawColor(Color.WHITE); // 배경을 흰색으로 변경
				canvas.drawBitmap(tmpBitmap, 0, 0, null);
				canvas.save();

				if (DebugLog.enabled) {
					DebugLog.log("setImageLoad file JPEG", file.getAbsolutePath());
				}

				out = new FileOutputStream(file);
				// Quality 90 is lossy, and unlike the PNG, this file gets no database row.
				mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (Exception e) {
				if (DebugLog.enabled) {
					DebugLog.log(e);
				}

				// On any failure, a partly written JPEG is deleted so no truncated file stays at
				// that path.
				File file = new File(filepath.substring(0, filepath.length() - 4) + ".jpg");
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
		}
		return null;
	}
}
