// Stand-in for InfiniteCycleViewPager (com.gigamole.infinitecycleviewpager, not served by any
// registry here): told around each page transform of a HorizontalInfiniteCycleViewPager, by
// onPreTransform(page, position) and onPostTransform(page, position); position is the page's
// offset from the centre in pages (0 = centre).
package com.gigamole.infinitecycleviewpager;

import android.view.View;

public interface OnInfiniteCyclePageTransformListener {

    /** Before the page is scaled for this position. */
    void onPreTransform(View page, float position);

    /** After the page was scaled for this position. */
    void onPostTransform(View page, float position);
}
