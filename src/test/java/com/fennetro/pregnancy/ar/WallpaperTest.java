/*
 * Checks the set-as-wallpaper flow once for each gallery that GalleryScreens lists. Every run
 * builds the activity at index number of MainActivity.GALLERIES, grants or denies storage on the
 * application's shadow, and then picks the group-1 context item at a photo position. Results are
 * read back from Robolectric shadows: MediaStore insert statements, started activities, permission
 * requests, dialogs, the system wallpaper bitmap and toasts. assetPath and assetBytes find the
 * asset that a position should copy, and lastInsertedFile reads the path of the newest copy from
 * its DATA column.
 */
package com.fennetro.pregnancy.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;

/** Setting a photo as wallpaper, in each gallery's own copy of the flow. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * This is the only permission the flow asks for, and the tests expect requestedPermissions to
     * be a one-element array holding it.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Each Object[] must hold a String and then an int to match the constructor, and {0} names
     * each run after its gallery.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return GalleryScreens.galleries();
    }

    private final String name;
    private final int number;
    private final Application application = RuntimeEnvironment.getApplication();
    private AndromoActivity gallery;

    public WallpaperTest(String name, int number) {
        this.name = name;
        this.number = number;
    }

    @Before
    public void openGallery() {
        // The cast needs every class in GALLERIES to extend AndromoActivity, and setup() brings it
        // to the resumed state before any menu item is chosen.
        gallery = (AndromoActivity) Robolectric.buildActivity(MainActivity.GALLERIES[number]).setup().get();
    }

    @Test
    public void withPermissionThePhotoIsCopiedUnderAFreeNameAndOfferedToTheSetAsChooser() throws Exception {
        shadowOf(application).grantPermissions(STORAGE);
        chooseWallpaper(1);

        File copy = lastInsertedFile();
        assertEquals("wallpaper.png", copy.getName());
        // The copy's grandparent is the public Pictures directory, so the file is stored one
        // folder below it.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                copy.getParentFile().getParentFile());
        assertArrayEquals(assetBytes(1), GalleryScreens.readAll(new FileInputStream(copy)));

        Intent chooser = nextChooser();
        // The chooser is started with NEW_TASK set.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        // Masking keeps just the two grant flags, so any other flags on the attach intent do not
        // affect the check.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);

        // wallpaper.png is already taken by the first copy, so the second copy gets the free name
        // wallpaper1.png.
        chooseWallpaper(2);
        assertEquals("wallpaper1.png", lastInsertedFile().getName());
        assertArrayEquals(assetBytes(2), GalleryScreens.readAll(new FileInputStream(lastInsertedFile())));
    }

    @Test
    public void withoutPermissionItIsRequestedWithCode2AndOnlyAGrantGoesOn() throws Exception {
        shadowOf(application).denyPermissions(STORAGE);
        chooseWallpaper(1);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // nextChooser uses up the queue of started activities, so null means none of them was a
        // chooser.
        assertNull(nextChooser());

        // A denial and an empty result array, as a cancelled request gives, must both leave
        // nothing copied.
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[0]);
        assertNull(nextChooser());
        assertTrue(shadowOf(application.getContentResolver()).getInsertStatements().isEmpty());

        // The shadow is granted as well, so any permission check the gallery makes agrees with the
        // GRANTED result below.
        shadowOf(application).grantPermissions(STORAGE);
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(assetBytes(1), GalleryScreens.readAll(new FileInputStream(lastInsertedFile())));
        assertEquals(Intent.ACTION_CHOOSER, nextChooser().getAction());
    }

    @Test
    public void theRationaleDialogsOkRequestsWithThePendingCodeAndCancelRequestsNothing() {
        shadowOf(application).denyPermissions(STORAGE);
        // With the rationale flag set, the gallery shows an AlertDialog before it asks for the
        // permission.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

        chooseWallpaper(1);
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        // Cancel closed the first dialog, so the item is chosen again to bring up a fresh one.
        chooseWallpaper(1);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
    }

    @Test
    public void whenNoAppTakesTheChooserTheWallpaperIsSetFromTheAssetAndConfirmedOnce() throws Exception {
        shadowOf(application).grantPermissions(STORAGE);
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, which sends the flow to set the wallpaper directly from the
        // asset.
        shadowOf(application).checkActivities(true);
        chooseWallpaper(1);

        // sameAs compares size, configuration and every pixel against the decoded asset.
        assertTrue(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                .sameAs(GalleryScreens.decode(application, assetPath(1))));
        // No toast has appeared yet, because the confirmation only comes once the
        // wallpaper-changed broadcast arrives.
        assertEquals(0, ShadowToast.shownToastCount());
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling the main looper delivers the queued broadcast to the gallery's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A second broadcast leaves the count at 1, so the confirmation is shown only once.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    @Config(qualifiers = "mcc999")
    public void anEmptyPhotoEntryCopiesAndSetsNothing() {
        shadowOf(application).grantPermissions(STORAGE);
        shadowOf(application).checkActivities(true);
        chooseWallpaper(0);
        assertNull(nextChooser());
        assertTrue(shadowOf(application.getContentResolver()).getInsertStatements().isEmpty());
        assertNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void anItemWithoutPositionIsLeftToTheSuperclass() {
        shadowOf(application).grantPermissions(STORAGE);
        // Without a ContextMenuInfo attached, the item carries no list position, so the gallery
        // must return false and start or request nothing.
        RoboMenuItem item = new RoboMenuItem(-1);
        item.setGroupId(1);
        assertFalse(gallery.onContextItemSelected(item));
        assertNull(nextChooser());
        assertNull(shadowOf(gallery).getLastRequestedPermission());
    }

    /** The next chooser the gallery started, past the permission requests. */
    private Intent nextChooser() {
        // Each call takes intents off the shadow's queue, so a later call only sees activities
        // started after those already read.
        for (Intent started; (started = shadowOf(gallery).getNextStartedActivity()) != null; )
            if (Intent.ACTION_CHOOSER.equals(started.getAction()))
                return started;
        return null;
    }

    private void chooseWallpaper(int position) {
        // The 1 selects the wallpaper group of the context menu.
        GalleryScreens.choose(GalleryScreens.menuItem(gallery, position, 1));
    }

    private void pressDialogButton(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is an android.support.v7 AlertDialog; the click goes to the button for which,
        // and the looper is then idled so its handler runs.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String assetPath(int position) {
        // For example, a gallery named x at number 2 with photo p.jpg at the position gives
        // x/gallery_12/p.jpg.
        return name + "/gallery_" + (10 + number) + "/" + gallery.getResources()
                .getStringArray(GalleryScreens.resource(gallery, "array", name + "_photo_files"))[position];
    }

    private byte[] assetBytes(int position) throws Exception {
        try (InputStream in = gallery.getAssets().open(assetPath(position))) {
            return GalleryScreens.readAll(in);
        }
    }

    /** The copy that was entered in the MediaStore last. */
    private File lastInsertedFile() {
        List<org.robolectric.shadows.ShadowContentResolver.InsertStatement> inserts =
                shadowOf(application.getContentResolver()).getInsertStatements();
        // This takes the last insert and throws IndexOutOfBoundsException when nothing has been
        // inserted.
        ContentValues values = inserts.get(inserts.size() - 1).getContentValues();
        return new File(values.getAsString(MediaStore.Images.Media.DATA));
    }
}
