package com.brilatra.onemoment;

import android.view.View;

/**
 * Undo in the gallery's "wallpaper set" Snackbar: forgets the file that onStop would delete.
 */
class UndoWallpaperListener implements View.OnClickListener {
    private final GalleryActivity activity;

    UndoWallpaperListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.wallpaperFile = null;
    }
}
