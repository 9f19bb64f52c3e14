package com.fennetro.pregnancy.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
public class PhotoContentTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return GalleryScreens.galleries();
    }

    private final String name;
    private final int number;

    public PhotoContentTest(String name, int number) {
        this.name = name;
        this.number = number;
    }

    @Test
    public void tappingAThumbnailOpensThatPhotoInTheDetailScreen() throws Exception {
        AndromoActivity gallery = (AndromoActivity) Robolectric
                .buildActivity(MainActivity.GALLERIES[number]).setup().get();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        String[] photos = gallery.getResources().getStringArray(
                gallery.getResources().getIdentifier(name + "_photo_files", "array", gallery.getPackageName()));

        Bitmap first = openAndCheck(gallery, recycler, 0, photos);
        Bitmap last = openAndCheck(gallery, recycler, 2, photos);
        assertFalse(first.sameAs(last));
    }

    private Bitmap openAndCheck(AndromoActivity gallery, RecyclerView recycler, int position, String[] photos)
            throws Exception {
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals("com.fennetro.pregnancy.ar." + name + "_Content", started.getComponent().getClassName());
        assertEquals(position, started.getIntExtra("index_position", -1));

        AndromoActivity content = (AndromoActivity) Robolectric
                .buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(AndromoActivity.class), started)
                .setup().get();
        assertEquals(gallery.getSupportActionBar().getTitle(), content.getSupportActionBar().getTitle());
        ImageView photo = GalleryScreens.awaitImage(content.findViewById(R.id.photo));
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        String asset = name + "/gallery_" + (10 + number) + "/" + photos[position];
        assertTrue(asset, shown.sameAs(GalleryScreens.decode(content, asset)));

        content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(content.isFinishing());
        assertNull(shadowOf(content).getNextStartedActivity());
        return shown;
    }
}
