/*
 * Sets an image file as the device wallpaper, either directly through WallpaperManager or by
 * handing the file to another activity, and asks the media scanner to index files.
 * setWallpaperWithFallback tries three routes in order and stops at the first one that starts an
 * activity: an optional hard-coded external wallpaper activity, the system crop-and-set intent on
 * API 19 and later, and finally an ACTION_ATTACH_DATA chooser. The crop-and-set route needs a
 * MediaStore content URI, which getImageContentUri looks up by file path or creates. Each public
 * method returns false when the image is null or does not exist.
 */
package com.brilatra.onemoment.photo;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.brilatra.onemoment.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WallpaperHelper {

    /**
     * Looks up a row in the external images table whose DATA column equals the path and builds its
     * URI by appending the row _ID to the table URI, so id 42 gives the table URI plus "/42". With
     * no match, it inserts a row holding only the path and returns the URI from insert. It returns
     * null when the path is empty and has no match.
     */
    private static Uri getImageContentUri(Context context, String imagePath) {
        Uri uri = null;

        Log.d("ONE_MOMENT", "getImageContentUri(): " + imagePath);

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{ MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{ imagePath }, null);
        // moveToFirst is false on an empty result, and only the first matching row is used if
        // several share the path.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(
                    cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString
                    (id));
        } else if (!imagePath.isEmpty()) {
            // The new row carries only the DATA path; this insert is a side effect of calling
            // getImageContentUri.
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.DATA, imagePath);
            uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed on both branches, after any insert has run.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * Streams the file bytes straight into the wallpaper with no crop or user step, and returns
     * true only if setStream finished without an IOException.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean setWallpaper(Context context, File image) {
        boolean result = false;
        if (image != null && image.exists()) {//设置壁纸
            Log.d("ONE_MOMENT", "setWallpaper() " + image);

            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            // isWallpaperSupported exists only from API 23, so releases before that skip the check
            // and assume support; the short-circuit keeps the call from running on them.
            if (SdkVersion.sdkInt < Build.VERSION_CODES.M ||
                    wallpaperManager.isWallpaperSupported()) {
                try (FileInputStream input = new FileInputStream(image)) {
                    Log.d("ONE_MOMENT",
                            "Desired wallpaper: " + wallpaperManager.getDesiredMinimumWidth() + "x"
                                    + wallpaperManager.getDesiredMinimumHeight());
                    wallpaperManager.setStream(input);
                    result = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Success means an activity was started, not that the wallpaper actually changed, so a started
     * route that the user then cancels still returns true.
     */
    public static boolean setWallpaperWithFallback(Context context, File image, boolean quickPic) {
        //Try QuickPic
        if (quickPic) {
            if (callQuickPicSetWallpaper(context, image)) {
                return true;
            }
        }

        //Try the system crop-and-set wallpaper intent
        if (SdkVersion.sdkInt >= Build.VERSION_CODES.KITKAT) {
            // getCropAndSetWallpaperIntent exists only from API 19, which is why this route is
            // skipped on older releases.
            if (callLauncherSetWallpaper(context, image)) {
                return true;
            }
        }
        //Use ACTION_ATTACH_DATA
        return callOtherSetWallpaper(context, image);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean callLauncherSetWallpaper(Context context, File image) {
        boolean result = false;
        // The version check is repeated here so direct callers on older releases get false instead
        // of reaching an API that is not there.
        if (SdkVersion.sdkInt >= Build.VERSION_CODES.KITKAT && image != null && image.exists()) {
            Log.d("ONE_MOMENT", "callLauncherSetWallpaper(): " + image);

            try {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                Uri uri = getImageContentUri(context, image.getAbsolutePath());
                // A null URI means no MediaStore row could be found or made, so no activity is
                // started and false is returned.
                if (uri != null) {
                    context.startActivity(wallpaperManager.getCropAndSetWallpaperIntent(uri));
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Requests a media scan of the image or, when recordFolder is true, of every entry in its
     * parent folder. It returns true once the request is sent, not when scanning completes.
     */
    public static boolean record2Gallery(Context context, File image, boolean recordFolder) {
        boolean result = false;
        if (context != null && image != null && image.exists()) {
            Log.d("ONE_MOMENT", "record2Gallery(): " + image + ", " + recordFolder);

            if (SdkVersion.sdkInt >= Build.VERSION_CODES.KITKAT) {
                String[] files;
                if (recordFolder) {
                    // list() returns every entry name in the folder, subfolders included.
                    files = image.getParentFile().list();
                    // list() gives bare names; the scanner needs full paths
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            // For example, "a.jpg" listed in /sdcard/Pictures becomes
                            // "/sdcard/Pictures/a.jpg".
                            files[i] = new File(image.getParentFile(), files[i]).getPath();
                        }
                    }
                } else {
                    files = new String[]{image.getPath()};
                }
                // Null MIME types let the scanner infer the type from each extension, and the null
                // callback means no completion notice arrives.
                MediaScannerConnection.scanFile(context, files, null, null);
            } else {
                // Releases before API 19 use broadcasts instead: a mounted broadcast for the whole
                // folder, or a single-file scan broadcast.
                if (recordFolder) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.fromFile(image.getParentFile())));
                } else {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(image)));
                }
            }
            result = true;
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean callQuickPicSetWallpaper(Context context, File image) {
        boolean result = false;
        if (image != null && image.exists()) {
            Log.d("ONE_MOMENT", "callQuickPicSetWallpaper(): " + image);

            try {
                Intent intent = new Intent();
                intent.setClassName("com.alensw.PicFolder", "com.alensw" +
                        ".PicFolder.WallpaperActivity");
                intent.setDataAndType(Uri.fromFile(image), "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(intent);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Offers the image to any app that accepts ACTION_ATTACH_DATA for images, through a chooser
     * titled with R.string.title_set_wallpaper.
     */
    public static boolean callOtherSetWallpaper(Context context, File image) {
        boolean result = false;
        if (image != null && image.exists()) {
            Log.d("ONE_MOMENT", "callOtherSetWallpaper(): " + image);

            Uri uri;
            if (SdkVersion.sdkInt >= Build.VERSION_CODES.N) {
                // Share through a content URI on API 24 and later
                uri = FileProvider.getUriForFile(context, "com.example.cooldp.provider", image);
            } else {
                uri = Uri.fromFile(image);
            }
            try {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The read grant lets the chosen app open the content URI without its own storage
                // access.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(Intent.createChooser(intent,
                        context.getString(R.string.title_set_wallpaper)));

                result = true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
