package com.brilatra.onemoment;

import android.support.v4.view.ViewPager;

/**
 * The gallery pager's page-change listener; its single page needs no reaction to paging.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    PageChangeListener(GalleryActivity activity) {
    }
}
