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

/**
 * Builds a share intent off the main thread and starts it once done. A null result means nothing
 * is launched.
 */
final class ShareImageTask extends AsyncTask
{
    final ShareImageRunnable params;

    ShareImageTask(ShareImageRunnable shareimagerunnable)
    {
        super();
        params = shareimagerunnable;
    }

    @SuppressLint("InlinedApi")
    private Intent createShareIntent(Bitmap abitmap[])
    {
        String s;
        Intent intent;
        Intent intent3;
        intent3 = null;
        if(DebugLog.enabled){
            DebugLog.log("intShareImage ", "doInBackground ");
        }
        // Every copy written here goes into the FreEmoticon folder on external storage. The folder
        // is created on demand.
        s = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "FreEmoticon";
        intent = new Intent("android.intent.action.SEND");
        File outputFile;
        FileOutputStream fileoutputstream = null;
        List list = null;
        Intent intent1;
        boolean flag;
        Iterator iterator;
        List list1;
        boolean flag1;
        Iterator iterator1;
        try {
            if(DebugLog.enabled){
                DebugLog.log("intShareImage Flag 0", "Flag value " + intent.getFlags());
            }
            intent1 = EmoticonUtil.addShareFlags(intent, params.withCache);
            intent1.setType("image/jpeg");

            if(DebugLog.enabled){
                DebugLog.log("intShareImage Flag 1", "Flag value " + intent1.getFlags());
            }
        }catch (Exception exception) {
            if (DebugLog.enabled) {
               DebugLog.log(exception);
            }
            return intent3;
        }

        // Attach the image as a stream; the output stream is always closed before the target is chosen
        try {
            // With no usable bitmap, params.source decides what is shared. A File is copied, a
            // String path is shared in place, and anything else yields null.
            if (abitmap == null || abitmap[0] == null)
            {
                if (params.source instanceof File) {
                    if(DebugLog.enabled){
                        DebugLog.log("intShareImage ", "doInBackground " + "instanceof File");
                    }
                    File file = (File) params.source;
                    String s3;
                    File file2;
                    File file3;
                    // Hidden, timestamped name, e.g. ".1234567.jpg". An existing file of that name
                    // is deleted first.
                    s3 = "." + Calendar.getInstance().getTimeInMillis() + ".jpg";
                    file2 = new File(s.toString());
                    if (!file2.exists())
                        file2.mkdirs();
                    file3 = new File((new StringBuilder(String.valueOf(s.toString()))).append(File.separator).append(s3).toString());
                    if (file3.exists())
                        file3.delete();
                    EmoticonUtil.copyFile(file, file3);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri2 = FileProvider.getUriForFile(this.params.context, "kr.jalveren.idus.emoticon", file3);
                        intent1.putExtra("android.intent.extra.STREAM", contentUri2);
                    } else {
                        intent1.putExtra("android.intent.extra.STREAM", Uri.fromFile(file3));
                    }
                } else if (params.source instanceof String) {
                    if(DebugLog.enabled){
                        DebugLog.log("intShareImage ", "doInBackground " + "instanceof String");
                    }
                    // The path is used as given, with no copy, so the file must stay in place
                    // until the receiver reads it.
                    String s1 = (String) params.source;
                    File file1 = new File(s1);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri1 = FileProvider.getUriForFile(this.params.context, "kr.jalveren.idus.emoticon", file1);
                        intent1.putExtra("android.intent.extra.STREAM", contentUri1);
                    } else {
                        intent1.putExtra("android.intent.extra.STREAM",Uri.fromFile(file1));
                    }
                } else {
                    return intent3;
                }
            } else {
                if(DebugLog.enabled){
                    DebugLog.log("intShareImage ", "doInBackground " + "instanceof View");
                }
                // Same hidden, timestamped naming as the File branch. Two shares in the same
                // millisecond would write to one name.
                String s2 = "." + Calendar.getInstance().getTimeInMillis() + ".jpg";
                File file4 = new File(s.toString());
                if (!file4.exists())
                    file4.mkdirs();
                outputFile = new File((new StringBuilder(String.valueOf(s.toString()))).append(File.separator).append(s2).toString());
                if (outputFile.exists())
                    outputFile.delete();
                outputFile.createNewFile();
                fileoutputstream = new FileOutputStream(outputFile);
                // Quality 100 is the highest JPEG setting, so loss is kept as low as the format
                // allows.
                abitmap[0].compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, fileoutputstream);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(this.params.context, "kr.jalveren.idus.emoticon", outputFile);
                    intent1.putExtra("android.intent.extra.STREAM", contentUri);
                } else {
                    intent1.putExtra("android.intent.extra.STREAM", Uri.fromFile(outputFile));
                }
            }
        } catch (Exception ex) {
            if (DebugLog.enabled)
                DebugLog.log(ex);
            return null;
        } finally {
            if (fileoutputstream != null)
                try {
                    fileoutputstream.close();
                    fileoutputstream = null;
                } catch (IOException ioexception) {
                    ioexception.printStackTrace();
                }
        }

        if(DebugLog.enabled){
            DebugLog.log("intShareImage Flag packageNm ", " packageNm " + this.params.fileName + ", d " + this.params.fileName.contains("jp.naver.line.android"));
        }

        // fileName must not be null. A non-empty value other than the jp.naver.line.android
        // package shares only to the first matching activity. An empty value falls to the generic
        // chooser.
        if(!"".equals(this.params.fileName) && !this.params.fileName.contains("jp.naver.line.android"))
        {
            list1 = this.params.context.getPackageManager().queryIntentActivities(intent1, 0);
            if (!list1.isEmpty()) {
                flag1 = false;
                iterator1 = list1.iterator();
                while (iterator1.hasNext()) {
                    ResolveInfo resolveinfo = (ResolveInfo) iterator1.next();
                    // fileName is compared as is against lowercased names, so only a lowercase
                    // fileName can match.
                    if(resolveinfo.activityInfo.packageName.toLowerCase().contains(this.params.fileName) || resolveinfo.activityInfo.name.toLowerCase().contains(this.params.fileName)) {
                        intent1.setPackage(resolveinfo.activityInfo.packageName);
                        flag1 = true;
                        break;
                    }
                };

                if (flag1)
                {
                    // The chooser wraps an intent that is already pinned to one package.
                    Intent intent2 = Intent.createChooser(intent1, this.params.context.getResources().getString(R.string.Share_title));
                    if(!EmoticonUtil.isLollipopOrLater()) {
                        return intent2;
                    }else{
                        try {
                            if (DebugLog.enabled) {
                                DebugLog.log("intShareImage Flag 20", "sendImageIntent Flag value " + intent2.getFlags());
                            }
                            intent2.addFlags(134742016);
                            if (DebugLog.enabled) {
                                DebugLog.log("intShareImage Flag 21", "sendImageIntent Flag value " + intent2.getFlags());
                            }
                            intent2.addFlags(intent2.getFlags() & 0xc3);
                            if (DebugLog.enabled) {
                                DebugLog.log("intShareImage Flag 22", "sendImageIntent Flag value " + intent2.getFlags());
                            }
                            return intent2;
                        } catch (Exception exception2) {
                            if (DebugLog.enabled) {
                                DebugLog.log(exception2);
                            }
                            return null;
                        }
                    }
                }
                // No activity matched, so the result is null and nothing is launched.
                return null;
            }
        } else if(this.params.fileName.contains("jp.naver.line.android")) {
            list = this.params.context.getPackageManager().queryIntentActivities(intent1, 0);
            if (!list.isEmpty()) {
                flag = false;
                iterator = list.iterator();
                while (iterator.hasNext()) {
                    ResolveInfo resolveinfo1 = (ResolveInfo) iterator.next();
                    if(resolveinfo1.activityInfo.packageName.toLowerCase().contains(this.params.fileName) || resolveinfo1.activityInfo.name.toLowerCase().contains(this.params.fileName)) {
                        intent1.setPackage(resolveinfo1.activityInfo.packageName);
                        flag = true;
                        break;
                    }
                };
                if (flag) {
                    Intent intent4 = Intent.createChooser(intent1, this.params.context.getResources().getString(R.string.Share_title));
                    if(!EmoticonUtil.isLollipopOrLater()) {
                        return intent4;
                    }else {
                        try {
                            if (DebugLog.enabled) {
                                DebugLog.log("intShareImage Flag 31", "sendImageIntent Flag value " + intent4.getFlags());
                            }
                            intent4.addFlags(195);
                            if (DebugLog.enabled) {
                                DebugLog.log("intShareImage Flag 32", "sendImageIntent Flag value " + intent4.getFlags());
                            }
                            return intent4;
                        } catch (Exception exception5) {
                            if (DebugLog.enabled) {
                                DebugLog.log(exception5);
                            }
                            return null;
                        }
                    }
                }
            }
        }else {
            // An empty fileName gives an unpinned chooser. Before Lollipop its flags come from
            // addShareFlags instead of the three fixed ones.
            Intent intent5 = Intent.createChooser(intent1, this.params.context.getResources().getString(R.string.Share_title));
            try {
                if (DebugLog.enabled) {
                    DebugLog.log("intShareImage Flag 0 ", "sendImageIntent Flag value " + intent5.getFlags());
                }
                if (EmoticonUtil.isLollipopOrLater()) {
                    intent5.addFlags(1073741824);
                    intent5.addFlags(32768);
                    intent5.addFlags(536870912);
                }else{
                    intent5 = EmoticonUtil.addShareFlags(intent5, this.params.withCache);
                }
                if (DebugLog.enabled) {
                    DebugLog.log("intShareImage Flag 1", "sendImageIntent Flag value " + intent5.getFlags());
                }
                return intent5;
            } catch (Exception exception5) {
                if (DebugLog.enabled) {
                    DebugLog.log(exception5);
                }
                return null;
            }
        }

        return null;

    }

    @SuppressLint("InlinedApi")
    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return createShareIntent((Bitmap[])aobj);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Intent intent = (Intent)obj;
        super.onPostExecute(intent);
        // With shareAfter set, launching is left to DelayedShareTask, which runs even for a null
        // intent.
        if(params.shareAfter) {
            (new DelayedShareTask(this, intent)).execute(new Void[0]);
            return;
        }
        if(DebugLog.enabled){
            DebugLog.log("intShareImage ", "onPostExecute result " + (intent == null ? "null" : "notNull"));
        }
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
        super.onPreExecute();
        if ( DebugLog.enabled) {
            DebugLog.log("intShareImage getAdvertisingIdInfo ", "onPreExecute packageNm " + this.params.fileName);
        }
        if(DebugLog.enabled){
            DebugLog.log("intShareImage ", "onPreExecute " + "isNewTask " + this.params.withCache);
        }
    }
}
