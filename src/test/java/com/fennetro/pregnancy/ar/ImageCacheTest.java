package com.fennetro.pregnancy.ar;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lateLoadForARecycledViewIsNotSetAndALaterRequestIsAnsweredFromTheCache() throws Exception {
        String first = "Gallery20500/gallery_12/photo1.png";
        ImageView recycled = new ImageView(context);
        recycled.setTag(first);
        ImageCache cache = ImageCache.getInstance(context);
        assertNull(cache.loadDrawable(first, new ImageLoadCallback(recycled, first)));
        // The view is bound to another photo before the first load comes back.
        recycled.setTag("Gallery20500/gallery_12/photo2.png");
        ImageView fresh = new ImageView(context);
        fresh.setTag(first);
        cache.loadDrawable(first, new ImageLoadCallback(fresh, first));
        GalleryScreens.awaitImage(fresh);

        assertNull(recycled.getDrawable());
        assertSame(fresh.getDrawable(), cache.loadDrawable(first, new ImageLoadCallback(recycled, first)));
    }
}
