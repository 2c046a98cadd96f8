// Stand-in for the banner library (see README.md).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the banner library's image loader (no registry serves it): the banner hands each
 * image's path and view to it.
 */
public abstract class ImageLoader {

	public abstract void displayImage(Context context, Object path, ImageView imageView);
}
