package com.fennetro.pregnancy.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Collection;

/** Browsing, opening and sharing photos, in each gallery's own copy of the screen code. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return GalleryScreens.galleries();
    }

    private final String name;
    private final int number;
    private AndromoActivity gallery;
    private RecyclerView recycler;

    public GalleryTest(String name, int number) {
        this.name = name;
        this.number = number;
    }

    @Before
    public void openGallery() {
        gallery = (AndromoActivity) Robolectric.buildActivity(MainActivity.GALLERIES[number]).setup().get();
        recycler = gallery.findViewById(R.id.recycler);
    }

    @Test
    public void galleryShowsItsTitleAndThumbnailsAndUpReturnsToTheLauncher() throws Exception {
        assertEquals(gallery.getString(GalleryScreens.resource(gallery, "string", name + "_activity_title")),
                gallery.getSupportActionBar().getTitle().toString());

        assertTrue(recycler.getLayoutManager() instanceof GridLayoutManager);
        String[] photos = gallery.getResources().getStringArray(
                GalleryScreens.resource(gallery, "array", name + "_photo_index_files"));
        assertEquals(photos.length, recycler.getAdapter().getItemCount());
        for (int i = 0; i < photos.length; i++) {
            ImageView thumbnail = GalleryScreens.awaitImage(recycler.findViewHolderForAdapterPosition(i)
                    .itemView.findViewById(R.id.thumbnail));
            String asset = folder() + photos[i];
            assertTrue(asset, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap()
                    .sameAs(GalleryScreens.decode(gallery, asset)));
        }

        gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void tappingAThumbnailOpensThatPhotoInTheDetailScreen() throws Exception {
        Bitmap first = openAndCheck(0);
        Bitmap last = openAndCheck(2);
        assertFalse(first.sameAs(last));
    }

    @Test
    public void longPressOffersWallpaperAndShareAndShareSendsThePhotosBytes() throws Exception {
        MenuItem share = GalleryScreens.menuItem(gallery, 1, 3);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
        assertEquals(2, menu.getListView().getAdapter().getCount());
        MenuItem wallpaper = (MenuItem) menu.getListView().getAdapter().getItem(0);
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(1, wallpaper.getItemId());
        assertEquals(gallery.getString(R.string.photo_context_menu_share), share.getTitle().toString());
        assertEquals(1, share.getItemId());

        GalleryScreens.choose(share);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String asset = folder() + photoFiles()[1];
        assertEquals("content://com.fennetro.pregnancy.ar.provider.FileAssetProvider/" + asset, stream.toString());
        try (InputStream shared = gallery.getContentResolver().openInputStream(stream);
             InputStream original = gallery.getAssets().open(asset)) {
            assertArrayEquals(GalleryScreens.readAll(original), GalleryScreens.readAll(shared));
        }
    }

    private Bitmap openAndCheck(int position) throws Exception {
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
        String asset = folder() + photoFiles()[position];
        assertTrue(asset, shown.sameAs(GalleryScreens.decode(content, asset)));

        content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(content.isFinishing());
        assertNull(shadowOf(content).getNextStartedActivity());
        return shown;
    }

    private String folder() {
        return name + "/gallery_" + (10 + number) + "/";
    }

    private String[] photoFiles() {
        return gallery.getResources().getStringArray(GalleryScreens.resource(gallery, "array", name + "_photo_files"));
    }
}
