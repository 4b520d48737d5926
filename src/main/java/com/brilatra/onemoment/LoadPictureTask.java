package com.brilatra.onemoment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

/**
 * Decodes the picture at the given path off the main thread, halved while it stays at least as
 * large as the display, and hands it to the gallery's pager. A null or unreadable path leaves the
 * pager empty.
 */
class LoadPictureTask extends AsyncTask<String, Void, Bitmap> {
    private final GalleryActivity activity;
    private File file = null;

    LoadPictureTask(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        if (paths[0] == null) {
            return null;
        }
        file = new File(paths[0]);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= activity.displayHelper.getWidth()
                && options.outHeight / (options.inSampleSize * 2) >= activity.displayHelper.getHeight()) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            activity.picFile = file;
            activity.adapter = new GalleryPagerAdapter(bitmap);
            activity.viewPager.setAdapter(activity.adapter);
        }
    }
}
