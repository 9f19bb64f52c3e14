package com.fennetro.pregnancy.ar;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The detail screen of a gallery: shows the full photo at the "index_position" extra. Each
 * gallery's GalleryNNNNN_Content names its title, photo list and asset folder.
 */
public abstract class PhotoContentActivity extends AndromoActivity {
    private final int titleId;
    private final int photoFilesId;
    private final String assetFolder;

    PhotoContentActivity(int titleId, int photoFilesId, String assetFolder) {
        this.titleId = titleId;
        this.photoFilesId = photoFilesId;
        this.assetFolder = assetFolder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        int index = getIntent().getIntExtra("index_position", 0);
        String assetPath = assetFolder + getResources().getStringArray(photoFilesId)[index];
        ImageView photo = (ImageView) findViewById(R.id.photo);
        photo.setTag(assetPath);
        BitmapDrawable drawable = ImageCache.getInstance(this).loadDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
        if (drawable != null)
            photo.setImageDrawable(drawable);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }
}
