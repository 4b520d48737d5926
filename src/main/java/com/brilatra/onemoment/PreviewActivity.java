/*
 * Full-screen zoomable viewer for one image file whose path arrives in the "picPath" intent extra.
 * onCreate applies the immersive flags before inflating the layout, then binds a PhotoViewAttacher
 * to the image view with centre-crop scaling, zoom enabled and a tap listener. Back closes with a
 * fade, and onDestroy releases the attacher.
 */
package com.brilatra.onemoment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brilatra.onemoment.photo.SdkVersion;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewActivity extends Activity {
    
    private PhotoView photoView;
    /**
     * Stays null if onCreate fails before initPhotoView, hence the check in onDestroy.
     */
    private PhotoViewAttacher attacher = null; // 图片放大控件
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setFullscreenUi() {
        // Same flag selection as the gallery screen: nothing below API 14, navigation hidden from
        // 14, full screen added at 16, sticky immersive at 19.
        if (SdkVersion.sdkInt < Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // 4.0
            return;
        }
        View decorView = getWindow().getDecorView();
        int uiOptions =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (SdkVersion.sdkInt >= Build.VERSION_CODES.JELLY_BEAN) { // 4.1
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (SdkVersion.sdkInt >= Build.VERSION_CODES.KITKAT) { // 4.4
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(uiOptions);
    }
    
    private void initPhotoView() {
        photoView = findViewById(R.id.iv_photo);
        
        attacher = new PhotoViewAttacher(photoView);
        attacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
        attacher.setZoomable(true);
        attacher.setOnViewTapListener(new PreviewTapListener(this));
        
        String picPath = getIntent().getStringExtra("picPath");
        // With no extra the view stays empty and the attacher keeps its defaults.
        if (picPath != null) {
            photoView.setImageURI(Uri.fromFile(new File(picPath)));
            // Re-syncs the attacher's zoom matrix with the newly set drawable.
            attacher.update();
        }
    }
    
    final void finishWithFade() {
        finish();
        // Called immediately after finish() so the fade replaces the default exit animation.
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
        
        setContentView(R.layout.activity_preview);
        
        initPhotoView();
    }
    
    @Override
    protected void onDestroy() {
        if (attacher != null) {
            // Released before super.onDestroy while the attacher's view is still attached.
            attacher.cleanup();
        }
        
        super.onDestroy();
    }
    
}
