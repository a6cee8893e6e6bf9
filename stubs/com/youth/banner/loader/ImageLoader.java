/**
 * Stand-in for the Banner library (com.youth.banner, not served by any registry): the image loader
 * a Banner uses to show each image.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one banner image into its view. Subclasses say how (e.g. with Glide).
 */
public abstract class ImageLoader {

    /** Loads path (a URL, file or resource id, as the subclass understands it) into imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** Makes the view of one banner page. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
