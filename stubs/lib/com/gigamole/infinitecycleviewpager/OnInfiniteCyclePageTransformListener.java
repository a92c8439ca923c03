// Stand-in for InfiniteCycleViewPager (com.gigamole.infinitecycleviewpager, not served by any
// registry here): told around each page transform of a HorizontalInfiniteCycleViewPager.
// a(page, position) is the shrunk name of onPreTransform, b(page, position) of onPostTransform;
// position is the page's offset from the centre in pages (0 = centre).
package com.gigamole.infinitecycleviewpager;

import android.view.View;

public interface OnInfiniteCyclePageTransformListener {

    /** Before the page is scaled for this position. */
    void a(View page, float position);

    /** After the page was scaled for this position. */
    void b(View page, float position);
}
