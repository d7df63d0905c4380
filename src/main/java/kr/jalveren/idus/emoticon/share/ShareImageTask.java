/*
 * Builds an ACTION_SEND intent for a JPEG image off the UI thread, then starts it. The image is a
 * Bitmap passed to execute, or else params.source: a File that is copied to a hidden file, or a
 * String path that is shared in place. params.packageName picks the target: a chooser pinned to
 * the first matching activity, the same for the jp.naver.line.android package but with other
 * flags, or an unpinned chooser when it is empty. onPostExecute starts the result directly, or
 * hands it to DelayedShareTask when params.shareAfter is set.
 */
package kr.jalveren.idus.emoticon.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import kr.jalveren.idus.emoticon.R;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class ShareImageTask extends AsyncTask
{
    /**
     * Holds the context, source, packageName and flag settings; DelayedShareTask also reads its
     * context through this field.
     */
    final ShareImageRunnable params;

    ShareImageTask(ShareImageRunnable params)
    {
        super();
        this.params = params;
    }

    /**
     * Returns the intent to start, or null when the base intent or the file step throws, the
     * source is of neither supported type, no activity matches, or adding flags throws.
     */
    @SuppressLint("InlinedApi")
    private Intent createShareIntent(Bitmap bitmaps[])
    {
        String shareDirPath;
        Intent intent;
        if(DebugLog.enabled){
            DebugLog.log("intShareImage ", "doInBackground ");
        }
        // Copies and rendered bitmaps go into a FreEmoticon folder at the root of external
        // storage.
        shareDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "FreEmoticon";
        intent = new Intent("android.intent.action.SEND");
        File outputFile;
        FileOutputStream fileoutputstream = null;
        List lineActivities = null;
        Intent shareIntent;
        boolean lineMatched;
        Iterator lineActivityIterator;
        List activities;
        boolean matched;
        Iterator activityIterator;
        try {
            if(DebugLog.enabled){
                DebugLog.log("intShareImage Flag 0", "Flag value " + intent.getFlags());
            }
            // The intent returned by addShareFlags is used from here on, not the original one.
            shareIntent = EmoticonUtil.addShareFlags(intent, params.addTaskFlags);
            shareIntent.setType("image/jpeg");

            if(DebugLog.enabled){
                DebugLog.log("intShareImage Flag 1", "Flag value " + shareIntent.getFlags());
            }
        }catch (Exception exception) {
            if (DebugLog.enabled) {
               DebugLog.log(exception);
            }
            return null;
        }

        // Attach the image as a stream; the output stream is always closed before the target is chosen
        try {
            // Only bitmaps[0] is used. An empty array throws inside this try and yields null.
            if (bitmaps == null || bitmaps[0] == null)
            {
                if (params.source instanceof File) {
                    if(DebugLog.enabled){
                        DebugLog.log("intShareImage ", "doInBackground " + "instanceof File");
                    }
                    File file = (File) params.source;
                    String hiddenName;
                    File shareDir;
                    File copiedFile;
                    // The leading dot makes the copy a hidden file; a time of 123456 millis gives
                    // ".123456.jpg".
                    hiddenName = "." + Calendar.getInstance().getTimeInMillis() + ".jpg";
                    shareDir = new File(shareDirPath);
                    if (!shareDir.exists())
                        shareDir.mkdirs();
                    copiedFile = new File(shareDirPath + File.separator + hiddenName);
                    // A leftover with the same millisecond name is removed before copying.
                    if (copiedFile.exists())
                        copiedFile.delete();
                    EmoticonUtil.copyFile(file, copiedFile);
                    // From API 24 a file URI in an intent throws FileUriExposedException, so a
                    // FileProvider content URI with this app's authority is used instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri2 = FileProvider.getUriForFile(this.params.context, "kr.jalveren.idus.emoticon", copiedFile);
                        shareIntent.putExtra("android.intent.extra.STREAM", contentUri2);
                    } else {
                        shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(copiedFile));
                    }
                } else if (params.source instanceof String) {
                    if(DebugLog.enabled){
                        DebugLog.log("intShareImage ", "doInBackground " + "instanceof String");
                    }
                    // A String source is taken as a file path and shared without copying.
                    String path = (String) params.source;
                    File sharedFile = new File(path);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri1 = FileProvider.getUriForFile(this.params.context, "kr.jalveren.idus.emoticon", sharedFile);
                        shareIntent.putExtra("android.intent.extra.STREAM", contentUri1);
                    } else {
                        shareIntent.putExtra("android.intent.extra.STREAM",Uri.fromFile(sharedFile));
                    }
                } else {
                    // Any other source type gives no intent.
                    return null;
                }
            } else {
                if(DebugLog.enabled){
                    DebugLog.log("intShareImage ", "doInBackground " + "instanceof View");
                }
                String hiddenName = "." + Calendar.getInstance().getTimeInMillis() + ".jpg";
                File shareDir = new File(shareDirPath);
                if (!shareDir.exists())
                    shareDir.mkdirs();
                outputFile = new File(shareDirPath + File.separator + hiddenName);
                if (outputFile.exists())
                    outputFile.delete();
                outputFile.createNewFile();
                fileoutputstream = new FileOutputStream(outputFile);
                // The bitmap is written as JPEG at quality 100 into the new hidden file.
                bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, fileoutputstream);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(this.params.context, "kr.jalveren.idus.emoticon", outputFile);
                    shareIntent.putExtra("android.intent.extra.STREAM", contentUri);
                } else {
                    shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(outputFile));
                }
            }
        } catch (Exception ex) {
            if (DebugLog.enabled)
                DebugLog.log(ex);
            return null;
        } finally {
            // This also runs on the early return paths, so the stream is closed even when
            // compressing fails.
            if (fileoutputstream != null)
                try {
                    fileoutputstream.close();
                    fileoutputstream = null;
                } catch (IOException ioexception) {
                    ioexception.printStackTrace();
                }
        }

        if(DebugLog.enabled){
            DebugLog.log("intShareImage Flag packageNm ", " packageNm " + this.params.packageName + ", d " + this.params.packageName.contains("jp.naver.line.android"));
        }

        // packageName must not be null. A non-empty value other than the jp.naver.line.android
        // package shares only to the first matching activity. An empty value falls to the generic
        // chooser.
        if(!"".equals(this.params.packageName) && !this.params.packageName.contains("jp.naver.line.android"))
        {
            // Lists every activity that accepts the image/jpeg share, so the match below can be
            // searched for.
            activities = this.params.context.getPackageManager().queryIntentActivities(shareIntent, 0);
            if (!activities.isEmpty()) {
                matched = false;
                activityIterator = activities.iterator();
                while (activityIterator.hasNext()) {
                    ResolveInfo resolveinfo = (ResolveInfo) activityIterator.next();
                    // packageName is compared as is against lowercased names, so only a
                    // lowercase packageName can match.
                    if(resolveinfo.activityInfo.packageName.toLowerCase().contains(this.params.packageName) || resolveinfo.activityInfo.name.toLowerCase().contains(this.params.packageName)) {
                        // The loop stops at the first match, so the order of the resolved list
                        // decides the target.
                        shareIntent.setPackage(resolveinfo.activityInfo.packageName);
                        matched = true;
                        break;
                    }
                };

                // When nothing matches, null is returned and nothing is shared.
                if (matched)
                {
                    Intent chooser = Intent.createChooser(shareIntent, this.params.context.getResources().getString(R.string.Share_title));
                    // Before Lollipop, the chooser is returned with only the flags it was created
                    // with.
                    if(!EmoticonUtil.isLollipopOrLater()) {
                        return chooser;
                    }else{
                        try {
                            if (DebugLog.enabled) {
                                DebugLog.log("intShareImage Flag 20", "sendImageIntent Flag value " + chooser.getFlags());
                            }
                            chooser.addFlags(134742016);
                            if (DebugLog.enabled) {
                                DebugLog.log("intShareImage Flag 21", "sendImageIntent Flag value " + chooser.getFlags());
                            }
                            chooser.addFlags(chooser.getFlags() & 0xc3);
                            if (DebugLog.enabled) {
                                DebugLog.log("intShareImage Flag 22", "sendImageIntent Flag value " + chooser.getFlags());
                            }
                            return chooser;
                        } catch (Exception exception) {
                            if (DebugLog.enabled) {
                                DebugLog.log(exception);
                            }
                            return null;
                        }
                    }
                }
                return null;
            }
        } else if(this.params.packageName.contains("jp.naver.line.android")) {
            lineActivities = this.params.context.getPackageManager().queryIntentActivities(shareIntent, 0);
            if (!lineActivities.isEmpty()) {
                lineMatched = false;
                lineActivityIterator = lineActivities.iterator();
                while (lineActivityIterator.hasNext()) {
                    ResolveInfo resolveinfo = (ResolveInfo) lineActivityIterator.next();
                    if(resolveinfo.activityInfo.packageName.toLowerCase().contains(this.params.packageName) || resolveinfo.activityInfo.name.toLowerCase().contains(this.params.packageName)) {
                        shareIntent.setPackage(resolveinfo.activityInfo.packageName);
                        lineMatched = true;
                        break;
                    }
                };
                // A missing or unmatched activity falls through to the null return at the end.
                if (lineMatched) {
                    Intent chooser = Intent.createChooser(shareIntent, this.params.context.getResources().getString(R.string.Share_title));
                    if(!EmoticonUtil.isLollipopOrLater()) {
                        return chooser;
                    }else {
                        try {
                            if (DebugLog.enabled) {
                                DebugLog.log("intShareImage Flag 31", "sendImageIntent Flag value " + chooser.getFlags());
                            }
                            chooser.addFlags(195);
                            if (DebugLog.enabled) {
                                DebugLog.log("intShareImage Flag 32", "sendImageIntent Flag value " + chooser.getFlags());
                            }
                            return chooser;
                        } catch (Exception exception) {
                            if (DebugLog.enabled) {
                                DebugLog.log(exception);
                            }
                            return null;
                        }
                    }
                }
            }
        }else {
            // An empty packageName gives an unpinned chooser. Before Lollipop its flags come from
            // addShareFlags instead of the three fixed ones.
            Intent chooser = Intent.createChooser(shareIntent, this.params.context.getResources().getString(R.string.Share_title));
            try {
                if (DebugLog.enabled) {
                    DebugLog.log("intShareImage Flag 0 ", "sendImageIntent Flag value " + chooser.getFlags());
                }
                if (EmoticonUtil.isLollipopOrLater()) {
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    chooser.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    chooser.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }else{
                    chooser = EmoticonUtil.addShareFlags(chooser, this.params.addTaskFlags);
                }
                if (DebugLog.enabled) {
                    DebugLog.log("intShareImage Flag 1", "sendImageIntent Flag value " + chooser.getFlags());
                }
                return chooser;
            } catch (Exception exception) {
                if (DebugLog.enabled) {
                    DebugLog.log(exception);
                }
                return null;
            }
        }

        // Reached when a non-empty packageName resolves to no activity, or when the
        // jp.naver.line.android branch finds no match.
        return null;

    }

    @SuppressLint("InlinedApi")
    @Override
    protected final Object doInBackground(Object aobj[])
    {
        // The array given to execute must be a Bitmap array, or this cast throws; a null first
        // element selects params.source.
        return createShareIntent((Bitmap[])aobj);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Intent intent = (Intent)obj;
        super.onPostExecute(intent);
        // With shareAfter, even a null intent is passed on, and DelayedShareTask still launches
        // the app first; the log and the start below are skipped.
        if(params.shareAfter) {
            (new DelayedShareTask(this, intent)).execute(new Void[0]);
            return;
        }
        if(DebugLog.enabled){
            DebugLog.log("intShareImage ", "onPostExecute result " + (intent == null ? "null" : "notNull"));
        }
        // A null intent starts nothing, and a failed startActivity is only logged.
        if(intent != null)
            try {
                params.context.startActivity(intent);
            }catch (Exception e) {
                if(DebugLog.enabled){
                    DebugLog.log(e);
                }
            }
    }

    @Override
    protected final void onPreExecute()
    {
        // Only logs the target package and the task-flag setting; no state is prepared here.
        super.onPreExecute();
        if ( DebugLog.enabled) {
            DebugLog.log("intShareImage getAdvertisingIdInfo ", "onPreExecute packageNm " + this.params.packageName);
        }
        if(DebugLog.enabled){
            DebugLog.log("intShareImage ", "onPreExecute " + "isNewTask " + this.params.addTaskFlags);
        }
    }
}
