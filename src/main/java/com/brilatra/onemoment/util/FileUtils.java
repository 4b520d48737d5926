package com.brilatra.onemoment.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the file; with updateGallery the media scanner is told of the path, so galleries
     * drop the picture. True only when the file was deleted.
     */
    public static boolean deleteFile(Context context, File file, boolean updateGallery) {
        boolean deleted = file != null && file.delete();
        if (deleted && updateGallery) {
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        }
        return deleted;
    }
}
