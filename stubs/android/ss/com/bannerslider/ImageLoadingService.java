// Stand-in for the banner slider library (ss.com.bannerslider), which no registry here serves:
// what the slider calls to put an image URL into an ImageView.
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {
    void loadImage(String url, ImageView imageView);
}
