package com.brilatra.onemoment;

import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Hides the gallery's card when it shows, else shows it again with the show_card animation.
 */
class ToggleRunnable implements Runnable {
    private final GalleryActivity activity;

    ToggleRunnable(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.cardView.getVisibility() == View.VISIBLE) {
            activity.cardView.setVisibility(View.GONE);
        } else {
            activity.cardView.setVisibility(View.VISIBLE);
            activity.cardView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.show_card));
        }
    }
}
