package com.fennetro.pregnancy.ar;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives a drawable that ImageCache loaded in the background. A recycled view may have been
 * bound to another photo meanwhile, so the drawable is set only while the view's tag still holds
 * the asset path it was requested for.
 */
public class ImageLoadCallback {
    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadCallback(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(imageView.getTag()))
            imageView.setImageDrawable(drawable);
    }
}
