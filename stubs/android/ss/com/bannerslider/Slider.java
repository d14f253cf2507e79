// Stand-in for the banner slider library (ss.com.bannerslider), which no registry here serves:
// one ImageView showing the adapter's slides in turn. Every interval (ms) on the main Looper it
// moves to the next slide, and after the last one back to the first only when looping. A tap
// tells the listener the position shown.
package ss.com.bannerslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.event.OnSlideClickListener;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class Slider extends FrameLayout {

    private static ImageLoadingService imageLoadingService;

    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable advance = new Runnable() {
        @Override public void run() {
            if (position + 1 < adapter.getItemCount()) {
                setSelectedSlide(position + 1);
            } else if (loopSlides && adapter.getItemCount() > 0) {
                setSelectedSlide(0);
            }
        }
    };
    private SliderAdapter adapter;
    private OnSlideClickListener onSlideClickListener;
    private int position;
    private int interval;
    private boolean loopSlides;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(v -> {
            if (onSlideClickListener != null && adapter != null && position < adapter.getItemCount()) {
                onSlideClickListener.onSlideClick(position);
            }
        });
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the loader every slider uses for its images; call it before setAdapter. */
    public static void init(ImageLoadingService imageLoadingService) {
        Slider.imageLoadingService = imageLoadingService;
    }

    public void setAdapter(SliderAdapter adapter) {
        this.adapter = adapter;
        setSelectedSlide(0);
    }

    /** Shows that slide and starts the wait for the next one afresh. */
    public void setSelectedSlide(int position) {
        this.position = position;
        if (adapter == null) return;
        if (position < adapter.getItemCount()) {
            adapter.onBindImageSlide(position, new ImageSlideViewHolder(imageView, imageLoadingService));
        }
        schedule();
    }

    public void setInterval(int interval) {
        this.interval = interval;
        schedule();
    }

    public void setLoopSlides(boolean loopSlides) {
        this.loopSlides = loopSlides;
    }

    public void setOnSlideClickListener(OnSlideClickListener onSlideClickListener) {
        this.onSlideClickListener = onSlideClickListener;
    }

    private void schedule() {
        handler.removeCallbacks(advance);
        if (adapter != null && interval > 0) handler.postDelayed(advance, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(advance);
    }
}
