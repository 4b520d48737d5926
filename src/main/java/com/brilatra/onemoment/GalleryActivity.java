/*
 * Full-screen gallery screen: onCreate sets immersive system UI flags, inflates the layout, then
 * starts a background LoadPictureTask for the path passed in the "picPath" intent extra. Setting
 * the wallpaper from the card button copies picFile into wallpaperFile and shows a Snackbar
 * offering undo. When the activity stops, the file recorded in wallpaperFile is deleted. Taps post
 * a ToggleRunnable on a shared static handler 200 ms later, and back closes with a fade.
 */
package com.brilatra.onemoment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import com.brilatra.onemoment.photo.SdkVersion;
import com.brilatra.onemoment.photo.WallpaperHelper;
import com.brilatra.onemoment.util.FileUtils;
import com.qualetro.lib.helper.DisplayHelper;

import java.io.File;

public class GalleryActivity extends Activity {
    
    /**
     * Static, so one handler serves all instances; posted runnables keep their activity reachable
     * until they run.
     */
    static Handler handler = new Handler();
    
    ViewPager viewPager;
    CardView cardView;
    GalleryPagerAdapter adapter;
    
    DisplayHelper displayHelper = null;
    File picFile = null;
    /**
     * Non-null only between a successful wallpaper set and the next onStop.
     */
    File wallpaperFile = null; // 刚设为壁纸的图片
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setFullscreenUi() {
        // Below API 14 no flags are applied; on API 19+ the result is HIDE_NAVIGATION | FULLSCREEN
        // | IMMERSIVE_STICKY, on API 14-15 only HIDE_NAVIGATION.
        if (SdkVersion.sdkInt < Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // 4.0
            return;
        }
        
        View decorView = getWindow().getDecorView();
        
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        
        if (SdkVersion.sdkInt >= Build.VERSION_CODES.JELLY_BEAN) { // 4.1
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (SdkVersion.sdkInt >= Build.VERSION_CODES.KITKAT) { // 4.4
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        
        decorView.setSystemUiVisibility(uiOptions);
    }
    
    private void initViews() {
        displayHelper = new DisplayHelper(this, false);
        
        viewPager = findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        
        cardView = findViewById(R.id.card_view);
        
        // LoadPictureTask
        String picPath = getIntent().getStringExtra("picPath");
        LoadPictureTask loadPictureTask = new LoadPictureTask(this);
        // Loading runs off the UI thread; a missing extra passes null into the task.
        loadPictureTask.execute(picPath);
    }
    
    final void showWallpaperSetSnackbar() {
        // Recorded before the Snackbar so the undo listener and onStop see the same file.
        wallpaperFile = picFile;

        Snackbar.make(findViewById(R.id.coordinator_layout),
                R.string.toast_wallpaper_set, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, new UndoWallpaperListener(this))
                .show();
    }
    
    /**
     * Wired from the card's button in activity_gallery: sets the shown picture as wallpaper and
     * offers the undo.
     */
    public void onSetWallpaperClick(View view) {
        // The Snackbar shows only when WallpaperHelper reports success.
        if (WallpaperHelper.setWallpaper(this, picFile)) {
            showWallpaperSetSnackbar();
        }
    }
    
    final void finishWithFade() {
        finish();
        // Must follow finish() directly for the fade to replace the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    
    @Override
    public void onBackPressed() {
        finishWithFade();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setFullscreenUi();
        
        setContentView(R.layout.activity_gallery);
        
        // Runs after setContentView because findViewById needs the inflated layout.
        initViews();
    }
    
    public void onMyClick(View view) {
        handler.postDelayed(new ToggleRunnable(this), 200);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        if (wallpaperFile != null) {
            // Cleared afterwards so a later onStop does not act on the same file again.
            FileUtils.deleteFile(this, wallpaperFile, true);
            wallpaperFile = null;
        }
    }
    
}
