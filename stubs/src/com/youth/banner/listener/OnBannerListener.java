// Stand-in for the banner library 1.4 (com.youth.banner), which Maven Central does not serve: only the members this app calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
