// Stand-in for BannerSlider (ss.com.bannerslider, not served by any registry here): a view that
// shows the slides of a SliderAdapter, one at a time, swiped with a ViewPager, with a row of
// indicator dots below. Usable in XML layouts. init(loader) sets the image loader of all sliders;
// setIndicatorStyle(style) picks the dot shape (0 circle, 1 square, 2 rounded square, 3 dash);
// setSelectedSlide(position) shows that slide.
package ss.com.bannerslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class Slider extends FrameLayout {

    private static ImageLoadingService imageLoadingService;

    private ViewPager viewPager;
    private LinearLayout indicators;
    private SliderAdapter adapter;
    private int indicatorStyle;

    public Slider(Context context) {
        super(context);
        setUp(context);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public Slider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp(context);
    }

    /** Sets the image loader the slides of every slider use. */
    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    /** The loader set with init, or null. */
    public static ImageLoadingService getImageLoadingService() {
        return imageLoadingService;
    }

    /** Shows the slides of this adapter, from the first. */
    public void setAdapter(SliderAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(new SlidePagerAdapter());
        buildIndicators();
    }

    /** The shape of the indicator dots: 0 circle, 1 square, 2 rounded square, 3 dash. */
    public void setIndicatorStyle(int style) {
        indicatorStyle = style;
        buildIndicators();
    }

    /** Shows the slide at position. */
    public void setSelectedSlide(int position) {
        if (adapter != null && position >= 0 && position < adapter.getItemCount()) {
            viewPager.setCurrentItem(position);
            markIndicator(position);
        }
    }

    private void setUp(Context context) {
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        indicators.setOrientation(LinearLayout.HORIZONTAL);
        indicators.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(8);
        addView(indicators, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markIndicator(position);
            }
        });
    }

    private void buildIndicators() {
        indicators.removeAllViews();
        int count = adapter != null ? adapter.getItemCount() : 0;
        if (count < 2) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            int width = indicatorStyle == 3 ? dp(16) : dp(8);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, dp(indicatorStyle == 3 ? 3 : 8));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicators.addView(dot, params);
        }
        markIndicator(viewPager.getCurrentItem());
    }

    private void markIndicator(int selected) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(indicatorStyle == 0 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            if (indicatorStyle == 2) {
                shape.setCornerRadius(dp(2));
            }
            shape.setColor(i == selected ? Color.WHITE : Color.argb(128, 255, 255, 255));
            indicators.getChildAt(i).setBackground(shape);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** One page a slide: an ImageView bound by the slider's adapter. */
    private class SlidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return adapter != null ? adapter.getItemCount() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            adapter.onBindImageSlide(position, new ImageSlideViewHolder(imageView));
            return imageView;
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
}
