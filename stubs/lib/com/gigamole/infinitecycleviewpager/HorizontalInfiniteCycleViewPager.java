// Stand-in for InfiniteCycleViewPager (com.gigamole.infinitecycleviewpager, not served by any
// registry here): a ViewPager, usable in XML, whose pages cycle without end (the adapter's pages
// repeat in both directions) and shrink towards the sides: the centre page is drawn at the max
// page scale, its neighbours at the min page scale, moved towards the centre by the scale
// offsets (in pixels). setScrollDuration/setInterpolator set how a page change animates;
// setMediumScaled(true) draws the neighbours half way between min and max scale.
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class HorizontalInfiniteCycleViewPager extends ViewPager {

    private static final String TAG = "InfiniteCycleViewPager";
    /** How many times the adapter's pages repeat; the pager starts in the middle. */
    private static final int LOOPS = 1000;

    private float minPageScale = 0.55f;
    private float maxPageScale = 0.8f;
    private float minPageScaleOffset = 30f;
    private float centerPageScaleOffset = 50f;
    private boolean mediumScaled = true;
    private int scrollDuration = 500;
    private Interpolator interpolator;
    private OnInfiniteCyclePageTransformListener transformListener;

    public HorizontalInfiniteCycleViewPager(Context context) {
        super(context);
        setUp();
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void setUp() {
        setClipChildren(false);
        setOffscreenPageLimit(2);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                transform(page, position);
            }
        });
    }

    /** Shows the adapter's pages, repeated without end when there are two or more. */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        CycleAdapter cycle = new CycleAdapter(adapter);
        super.setAdapter(cycle);
        int count = adapter.getCount();
        if (count > 1) {
            setCurrentItem(count * (LOOPS / 2), false);
        }
    }

    /** How long a page change animates, in milliseconds. */
    public void setScrollDuration(int duration) {
        scrollDuration = duration;
        applyScroller();
    }

    /** The interpolator of the page change animation. */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        applyScroller();
    }

    /** Whether the side pages are drawn half way between the min and max scale. */
    public void setMediumScaled(boolean mediumScaled) {
        this.mediumScaled = mediumScaled;
        requestLayout();
    }

    /** The scale of the centre page. */
    public void setMaxPageScale(float maxPageScale) {
        this.maxPageScale = maxPageScale;
        requestLayout();
    }

    /** The scale of the side pages. */
    public void setMinPageScale(float minPageScale) {
        this.minPageScale = minPageScale;
        requestLayout();
    }

    /** How far (pixels) the pages next to the centre move towards it. */
    public void setCenterPageScaleOffset(float centerPageScaleOffset) {
        this.centerPageScaleOffset = centerPageScaleOffset;
        requestLayout();
    }

    /** How far (pixels) the outer pages move towards the centre. */
    public void setMinPageScaleOffset(float minPageScaleOffset) {
        this.minPageScaleOffset = minPageScaleOffset;
        requestLayout();
    }

    /** Told before and after each page is transformed. */
    public void setOnInfiniteCyclePageTransformListener(OnInfiniteCyclePageTransformListener listener) {
        transformListener = listener;
    }

    private void transform(View page, float position) {
        if (transformListener != null) {
            transformListener.onPreTransform(page, position);
        }
        float distance = Math.min(1f, Math.abs(position));
        float sideScale = mediumScaled ? (minPageScale + maxPageScale) / 2f : minPageScale;
        float scale = maxPageScale - (maxPageScale - sideScale) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        float offset = Math.abs(position) <= 1f ? centerPageScaleOffset : minPageScaleOffset;
        page.setTranslationX(-Math.signum(position) * offset * distance);
        page.setAlpha(Math.abs(position) > 2f ? 0f : 1f);
        if (transformListener != null) {
            transformListener.onPostTransform(page, position);
        }
    }

    /** Puts a Scroller with the set duration and interpolator into the ViewPager. */
    private void applyScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new FixedDurationScroller(getContext(), interpolator, scrollDuration));
        } catch (ReflectiveOperationException | RuntimeException ex) {
            Log.w(TAG, "Cannot set the scroll duration", ex);
        }
    }

    private static final class FixedDurationScroller extends Scroller {

        private final int duration;

        FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    /** Repeats the pages of the app's adapter LOOPS times. */
    private static final class CycleAdapter extends PagerAdapter {

        private final PagerAdapter pages;

        CycleAdapter(PagerAdapter pages) {
            this.pages = pages;
            pages.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetChanged();
                }
            });
        }

        private int real(int position) {
            int count = pages.getCount();
            return count == 0 ? 0 : position % count;
        }

        @Override
        public int getCount() {
            int count = pages.getCount();
            return count > 1 ? count * LOOPS : count;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            pages.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return pages.instantiateItem(container, real(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            pages.destroyItem(container, real(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            pages.setPrimaryItem(container, real(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            pages.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return pages.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return pages.getItemPosition(object) == POSITION_UNCHANGED ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.getPageTitle(real(position));
        }

        @Override
        public float getPageWidth(int position) {
            return pages.getPageWidth(real(position));
        }
    }
}
