// Stand-in for BannerSlider (ss.com.bannerslider, not served by any registry here): holds the
// ImageView of one slide; bindImageSlide loads an image into it with the loader given to
// Slider.init, or with Picasso when none was given. Where the system property "zallarex.server"
// names a server (e.g. "http://127.0.0.1:8080"), the image comes from there, at the URL's path.
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;
import ss.com.bannerslider.Slider;

public class ImageSlideViewHolder {

    public final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    /** Shows the image at url, with placeHolder while it loads and errorDrawable if it fails. */
    public void bindImageSlide(String url, int placeHolder, int errorDrawable) {
        String server = System.getProperty("zallarex.server");
        if (url != null && server != null && !server.isEmpty() && url.contains("://")) {
            int path = url.indexOf('/', url.indexOf("://") + 3);
            url = server + (path < 0 ? "" : url.substring(path));
        }
        ImageLoadingService service = Slider.getImageLoadingService();
        if (service != null) {
            service.loadImage(url, placeHolder, errorDrawable, imageView);
        } else if (url == null || url.isEmpty()) {
            imageView.setImageResource(errorDrawable);
        } else {
            Picasso.get().load(url).placeholder(placeHolder).error(errorDrawable).into(imageView);
        }
    }
}
