package com.fennetro.pregnancy.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShareTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return GalleryScreens.galleries();
    }

    private final String name;
    private final int number;

    public ShareTest(String name, int number) {
        this.name = name;
        this.number = number;
    }

    @Test
    public void longPressOffersWallpaperAndShareAndShareSendsThePhotosBytes() throws Exception {
        AndromoActivity gallery = (AndromoActivity) Robolectric
                .buildActivity(MainActivity.GALLERIES[number]).setup().get();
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
        String asset = name + "/gallery_" + (10 + number) + "/"
                + gallery.getResources().getStringArray(GalleryScreens.resource(gallery, "array", name + "_photo_files"))[1];
        assertEquals("content://com.fennetro.pregnancy.ar.provider.FileAssetProvider/" + asset, stream.toString());
        try (InputStream shared = gallery.getContentResolver().openInputStream(stream);
             InputStream original = gallery.getAssets().open(asset)) {
            assertArrayEquals(readAll(original), readAll(shared));
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
