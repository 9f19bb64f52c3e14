package com.fennetro.pregnancy.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryBrowseTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return GalleryScreens.galleries();
    }

    private final String name;
    private final int number;

    public GalleryBrowseTest(String name, int number) {
        this.name = name;
        this.number = number;
    }

    @Test
    public void galleryShowsItsTitleAndThumbnailsAndUpReturnsToTheLauncher() throws Exception {
        AndromoActivity gallery = (AndromoActivity) Robolectric
                .buildActivity(MainActivity.GALLERIES[number]).setup().get();
        assertEquals(gallery.getString(id("string", name + "_activity_title")),
                gallery.getSupportActionBar().getTitle().toString());

        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        assertTrue(recycler.getLayoutManager() instanceof GridLayoutManager);
        String[] photos = gallery.getResources().getStringArray(id("array", name + "_photo_index_files"));
        assertEquals(photos.length, recycler.getAdapter().getItemCount());
        for (int i = 0; i < photos.length; i++) {
            ImageView thumbnail = GalleryScreens.awaitImage(recycler.findViewHolderForAdapterPosition(i)
                    .itemView.findViewById(R.id.thumbnail));
            String asset = name + "/gallery_" + (10 + number) + "/" + photos[i];
            assertTrue(asset, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().sameAs(GalleryScreens.decode(gallery, asset)));
        }

        gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    private int id(String type, String resource) {
        return GalleryScreens.resource(org.robolectric.RuntimeEnvironment.getApplication(), type, resource);
    }
}
