// Stand-in for the banner slider library (ss.com.bannerslider), which no registry here serves:
// hears a tap on the slide shown, with its position.
package ss.com.bannerslider.event;

public interface OnSlideClickListener {
    void onSlideClick(int position);
}
