// Stand-in for the banner library's BannerListener: page shown and page tapped, on the main thread.
package com.godinsec.bannerlib;

public interface BannerListener {
    void onBannerClick(int position);

    void onPageShown(int position);
}
