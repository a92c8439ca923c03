// Stand-in for BannerSlider (ss.com.bannerslider, not served by any registry here): the adapter
// that tells a Slider how many slides it has and binds each slide's image.
package ss.com.bannerslider.adapters;

import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public abstract class SliderAdapter {

    /** The number of slides. */
    public abstract int getItemCount();

    /** Binds the slide at position, e.g. with viewHolder.bindImageSlide(url, placeholder, error). */
    public abstract void onBindImageSlide(int position, ImageSlideViewHolder viewHolder);
}
