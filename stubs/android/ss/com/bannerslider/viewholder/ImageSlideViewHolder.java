// Stand-in for the banner slider library (ss.com.bannerslider), which no registry here serves:
// the slider's ImageView, filled from a URL through the ImageLoadingService given to Slider.init.
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import ss.com.bannerslider.ImageLoadingService;

public class ImageSlideViewHolder {
    private final ImageView imageView;
    private final ImageLoadingService imageLoadingService;

    public ImageSlideViewHolder(ImageView imageView, ImageLoadingService imageLoadingService) {
        this.imageView = imageView;
        this.imageLoadingService = imageLoadingService;
    }

    public void bindImageSlide(String url) {
        imageLoadingService.loadImage(url, imageView);
    }
}
