/*
 * Bridges PhotoView's tap callback to PreviewActivity: the listener keeps the activity it was
 * built with and, on every tap, asks it to finish with its fade transition.
 */
package com.brilatra.onemoment;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A tap anywhere on the preview closes it.
 */
class PreviewTapListener implements PhotoViewAttacher.OnViewTapListener {
    private final PreviewActivity activity;

    PreviewTapListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        activity.finishWithFade();
    }
}
