// Stand-in for the banner library (see README.md).
package com.youth.banner.listener;

/**
 * Stand-in for the banner library's click listener (no registry serves it): told the position of
 * the image tapped, counted from 0.
 */
public interface OnBannerClickListener {

	void OnBannerClick(int position);
}
