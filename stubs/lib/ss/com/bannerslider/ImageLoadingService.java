// Stand-in for BannerSlider (ss.com.bannerslider, not served by any registry here): the image
// loader a Slider uses for its slides, set once with Slider.init(..). Without one the slides are
// loaded with Picasso.
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {

    /** Loads the image at url into imageView, showing placeHolder meanwhile and errorDrawable on failure. */
    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
