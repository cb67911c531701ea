// Stand-in for youth banner 1.4's OnBannerListener (not the real SDK).
package com.youth.banner.listener;

public interface OnBannerListener {
    /** Called when the page at position is tapped. */
    void OnBannerClick(int position);
}
