package com.brilatra.onemoment;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One zoomable page showing the gallery's picture. Its layout wires a click to the activity's
 * onMyClick; the PhotoView takes the touches itself, so a tap is handed on as that click.
 */
class GalleryPagerAdapter extends PagerAdapter {
    private final Bitmap bitmap;

    GalleryPagerAdapter(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = (PhotoView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_gallery_page, container, false);
        photoView.setImageBitmap(bitmap);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                view.performClick();
            }
        });
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
