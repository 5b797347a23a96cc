/*
 * Static helpers for the playback tools: they unpack a zip archive into a folder, check storage
 * permission, build share and store intents, generate random strings and format durations. Zip
 * extraction runs upZipFile through isWithinFolder, which filters entries, and getRealFileName,
 * which creates parent folders. Store links run openPlayStore through fixUrl and isPlayStoreUrl,
 * then either launchPlayStore or launchBrowser. Both of those end in launchApp, which adds the
 * new-task flag when the context is not an Activity.
 */
package com.torvoria.magicear.book.huawei.Tools.play;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class Util {


    public final static int REQUEST_EXTERNAL_STORAGE = 1;

    public static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * Returns 0 once every entry is extracted. An IOException is printed and thrown on, so a
     * partial extraction is not taken for a finished one. Streams are not closed if a copy fails
     * midway.
     */
    public static int upZipFile(File zipFile, String folderPath) throws Exception {
        try {
            ZipFile zfile = new ZipFile(zipFile);
            Enumeration zList = zfile.entries();
            ZipEntry ze = null;
            byte[] buf = new byte[1024];
            while (zList.hasMoreElements()) {
                ze = (ZipEntry) zList.nextElement();
                // Entries whose resolved path would land outside folderPath, such as "../x", are
                // skipped rather than written.
                if (!isWithinFolder(folderPath, ze.getName())) {
                    continue;
                }
                if (ze.isDirectory()) {
                    // Built by plain concatenation, so folderPath is expected to end with a
                    // separator. The name is then re-read from ISO-8859-1 bytes as GB2312, a
                    // conversion that file entries below do not get.
                    String dirstr = folderPath + ze.getName();
                    dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                    File f = new File(dirstr);
                    f.mkdir();
                    continue;
                }
                OutputStream os = new BufferedOutputStream(
                        new FileOutputStream(getRealFileName(folderPath, ze.getName())));
                InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
                int readLen = 0;
                while ((readLen = is.read(buf, 0, 1024)) != -1) {
                    os.write(buf, 0, readLen);
                }
                is.close();
                os.close();
            }
            zfile.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return 0;
    }

    /**
     * Compares canonical paths, which resolve ".." and links. With folderPath "/data/out", entry
     * "../a.txt" resolves to "/data/a.txt" and fails. The added trailing separator keeps
     * "/data/outside/a" from matching, and an entry resolving to the folder itself also fails.
     */
    private static boolean isWithinFolder(String folderPath, String entryName) throws IOException {
        File base = new File(folderPath).getCanonicalFile();
        File target = new File(base, entryName).getCanonicalFile();
        return target.getPath().startsWith(base.getPath().endsWith(File.separator)
                ? base.getPath() : base.getPath() + File.separator);
    }

    /**
     * Splits the entry name on "/", creates each parent level under baseDir and returns the file
     * in the last one. For baseDir "/data/out/" and "a/b/c.txt" it makes "/data/out/a/" and
     * "/data/out/a/b/", then returns c.txt in the latter. A name without "/" maps straight into
     * baseDir.
     */
    public static File getRealFileName(String baseDir, String absFileName) {
        String[] dirs = absFileName.split("/");
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                baseDir += dirs[i] + "/";
                File dir = new File(baseDir);
                if (!dir.exists())
                    dir.mkdirs();
            }
            return new File(baseDir, dirs[dirs.length - 1]);
        } else return new File(baseDir, absFileName);
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE and never requests it; any exception from the check
     * counts as not granted.
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        try {
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return permission == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }






    /**
     * The new-task flag lets this start from a non-Activity context. The link goes through fixUrl,
     * which leaves an http address unchanged.
     */
    public static void share(Context context){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/*");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "我正在使用魔耳朵绘本. 推荐给您，下载地址为:" + Util.fixUrl("http://www.baidu.com"));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(Intent.createChooser(shareIntent,"分享至"));
    }



    /**
     * 随机生成32位字符串
     */
    public static String getRandomString() {
        String base = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM0123456789";
        int length = 32;
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * Formats a length in milliseconds as hours, minutes and seconds, with whole days discarded.
     * For example, 3,725,000 ms gives "01:02:05", and 65,000 ms gives "01:05".
     */
    public static String formatDate(long time) {
        if (time == 0) {
            return "00:00";
        }
        // Each field first drops whole days, so 86,400,000 ms wraps to "00:00", as does anything
        // under one second. Hours of 10 or more print unpadded: 36,000,000 ms gives "10:00:00".
        long hours = time % (60 * 60 * 24 * 1000) / (3600 * 1000);
        long minutes = time % (60 * 60 * 24 * 1000) % (3600 * 1000) / (60 * 1000);
        long seconds = time % (60 * 60 * 24 * 1000) % (3600 * 1000) % (60 * 1000) / 1000;
        if (hours <= 0) {
            return (minutes <= 9 ? "0" + minutes : minutes) + ":" + (seconds <= 9 ? "0" + seconds : seconds);
        }
        return (hours <= 9 ? "0" + hours : hours) + ":" + (minutes <= 9 ? "0" + minutes : minutes) + ":" + (seconds <= 9 ? "0" + seconds : seconds);
    }

    public static void openPlayStore(Context context, String packageNameUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        packageNameUrl = Util.fixUrl(packageNameUrl);
        // The store opens only for a Play Store details link with the Play Store app enabled;
        // every other case goes to a browser intent.
        if (Util.isPlayStoreUrl(packageNameUrl)) {
            if (Util.hasPlayStore(context)) {
                Util.launchPlayStore(context, packageNameUrl, intent);
            } else {
                Util.launchBrowser(context, packageNameUrl, intent);
            }
        } else {
            Util.launchBrowser(context, packageNameUrl, intent);
        }
    }

    /**
     * Anything not starting with "http" is taken as a bare package id, so "some.app" becomes the
     * details URL ending in "id=some.app". An "https" address also starts with "http" and passes
     * through unchanged.
     */
    public static String fixUrl(String packageNameUrl) {
        String fixPrefix = "https://play.google.com/store/apps/details?id=";
        if (!packageNameUrl.startsWith("http"))
            packageNameUrl = fixPrefix + packageNameUrl;
        return packageNameUrl;
    }

    public static boolean isPlayStoreUrl(String url) {
        return url.startsWith("https://play.google.com/store/apps/details?id=");
    }

    public static boolean hasPlayStore(Context context) {
        boolean result = false;
        try {
            // getApplicationEnabledSetting throws when the package is not installed; the catch
            // leaves result false. Explicitly disabled states also give false.
            int enabledStatus = context.getPackageManager().getApplicationEnabledSetting("com.android.vending");
            if (enabledStatus == PackageManager.COMPONENT_ENABLED_STATE_ENABLED || enabledStatus == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                result = true;
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public static void launchPlayStore(Context context, String packageNameUrl, Intent intent) {
        String scheme = "market://details?id=";
        // Turns the web details link into a market: link and pins the intent to the store package.
        packageNameUrl = packageNameUrl.replace("https://play.google.com/store/apps/details?id=", scheme);
        intent.setPackage("com.android.vending");
        intent.setData(Uri.parse(packageNameUrl));
        launchApp(context, intent);
    }

    public static void launchApp(Context context, Intent intent) {
        try {
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
                // setFlags replaces any flags already on the intent. Failures such as no matching
                // activity are printed and swallowed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchBrowser(Context context, String packageNameUrl, Intent intent) {
        intent.setData(Uri.parse(packageNameUrl));
        // Pins the intent to the first resolving app when there is one. With none, the intent
        // stays implicit and launchApp's catch absorbs a failed start.
        String packageName = getDefaultBrowserPackageName(context, intent);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        launchApp(context, intent);
    }

    public static String getDefaultBrowserPackageName(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        // Returns the first match in the order the package manager lists them, not necessarily a
        // user-chosen default; null when nothing handles the URL.
        return list.size() > 0 ? list.get(0).activityInfo.packageName : null;
    }

}
