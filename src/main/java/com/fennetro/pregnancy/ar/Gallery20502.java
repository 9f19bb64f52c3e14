/*
 * Shows the photos bundled in the app's assets as a scrollable grid, opens a detail screen when a
 * photo is tapped, and offers a long-press menu to set a photo as wallpaper or share it.
 * PhotoAdapter fills the grid from a string array of thumbnail file names and loads each image
 * through a shared ImageCache. A wallpaper request first checks write-storage permission. On old
 * devices it then writes the asset straight to WallpaperManager; otherwise it copies the asset
 * into a Pictures subfolder, registers it with the media store and opens an attach-data chooser.
 * The wallpaperPending flag is shared by those paths and by the receiver registered in onCreate,
 * which shows a success toast only when a wallpaper change follows a request made here.
 */
package com.fennetro.pregnancy.ar;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity that displays gallery as grid view.
 */
public class Gallery20502 extends AndromoActivity implements ItemClickListener {
    /**
     * Static switch read both by the activity and by PhotoViewHolder; when false no share item is
     * added to the context menu and shareImage does nothing.
     */
    private static boolean shareEnabled = true;

    /**
     * Evaluated once when the class loads; it gates the wallpaper menu item, setAsWallpaper and
     * openImageWithChooser.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Set to 2 before a wallpaper permission request; the rationale dialog's OK button passes it
     * to requestPermissions, and onRequestPermissionsResult handles code 2 as the wallpaper case.
     */
    int permissionRequestCode;
    /**
     * One instance shared by all instances of this activity, used by isParentReachable.
     */
    private static AndromoActivity.NavigationChecker navigationHelper = new AndromoActivity
            .NavigationChecker();
    /**
     * -1 means the theme is not resolved yet; onCreate fills it in.
     */
    int themeId = -1;
    PhotoAdapter adapter;
    private int selectedIndex = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Keeps the chosen photo index across the asynchronous permission request, so the result
     * callback can call setAsWallpaper for the same item.
     */
    private int pendingPosition;
    /**
     * Set to true just before a wallpaper stream is written and cleared on IOException;
     * WallpaperSetReceiver shows its toast only while this is true, then clears it.
     */
    private boolean wallpaperPending = false;
    /**
     * Wallpaper change receiver.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Both values are computed in onCreate from the display size; columnWidth also becomes the
     * square thumbnail size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;

    /**
     * Defines the displayed layout style.
     */
    private int layoutType = 1;

    /**
     * Copy an asset to a subfolder of the Pictures folder.
     *
     * @param position        index of a photo
     * @param assignWallpaper if image is for wallpaper
     * @return Uri of the new copy, null if the photo has no path
     */
    private Uri copyAssetToPictures(final int position, final boolean assignWallpaper) {
        // getPhotoPath returns an empty string when the array entry is empty, and in that case no
        // copy is made and null is returned.
        String assetPath = getPhotoPath(position);
        Uri resultUri = null;
        File destFile = null;

        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String suggestedFileName = assetUri.getLastPathSegment();
                // The extension keeps the dot, so an asset named "photo_3.jpg" gives ".jpg".
                String extension = suggestedFileName.substring(suggestedFileName.lastIndexOf(
                        "."));
                String fileName;

                // For wallpaper use the base name is "wallpaper" with the asset's own extension,
                // so repeated requests produce wallpaper.jpg, wallpaper1.jpg and so on through
                // uniqueFileUri.
                if (assignWallpaper) {
                    if (suggestedFileName == null || "".equals(suggestedFileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        fileName = "wallpaper";
                        extension = suggestedFileName.substring(suggestedFileName.lastIndexOf("."));
                    }
                } else {
                    if (suggestedFileName == null || "".equals(suggestedFileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    } else {
                        fileName = suggestedFileName;
                    }
                }

                File directory;
                // Environment.getExternalStoragePublicDirectory needs API level 8. Older builds
                // assemble the same Pictures subfolder path by hand under the external storage
                // root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment
                            .DIRECTORY_PICTURES), File.separator
                            + "\u0627\u0644\u062d\u0645\u0644 \u0648\u0627\u0644\u0648\u0644\u0627\u062f\u0629 \u0648\u062d\u0627\u0633\u0628\u0629 \u0627\u0644\u062d\u0645\u0644");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File
                            .separator + "Pictures" + File.separator
                            + "\u0627\u0644\u062d\u0645\u0644 \u0648\u0627\u0644\u0648\u0644\u0627\u062f\u0629 \u0648\u062d\u0627\u0633\u0628\u0629 \u0627\u0644\u062d\u0645\u0644");
                }

                // Creates the whole folder chain if needed, so that FileOutputStream in
                // copyAssetToFile has a parent directory to write into.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String destFileUri = directory.getAbsolutePath();

                if (destFileUri != null) {
                    destFileUri = uniqueFileUri(destFileUri, fileName, extension);
                }

                if (destFileUri != null) {
                    resultUri = Uri.parse(destFileUri);
                    if (resultUri != null) {
                        destFile = new File(resultUri.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; otherwise it throws an IOException, which is caught below and
                        // only logged.
                        final AssetFileDescriptor afd = getResources().getAssets()
                                .openFd(assetPath);
                        copyAssetToFile(afd, destFile);

                        // Asks the media scanner to index the new file so that gallery apps and
                        // the media store can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                resultUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return resultUri;
    }

    /**
     * Find in database or insert to a new Uri to media provider for given file.
     *
     * @param context the context
     * @param file    The file to search
     * @return Found media Uri, or null if an error occurred
     */
    private static Uri findOrInsertMediaUri(final Context context, final File file) {
        // Looks up the image by its absolute path in the DATA column of the external images table.
        final String filePath = file.getAbsolutePath();
        final String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
        final String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
        final String[] selectionArgs = new String[]{filePath};
        final Cursor cursor = context.getContentResolver().query(MediaStore
                        .Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                null);
        Uri mediaUri = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                int mediaId = cursor.getInt(idColumn);
                mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(mediaId));
            }
            cursor.close();
        }

        // If the scanner has not indexed the file yet, a row holding only its path is inserted, so
        // a content Uri is available at once; the result stays null when the file does not exist.
        if (mediaUri == null) {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);

                mediaUri = context.getContentResolver().insert(MediaStore.Images.Media
                        .EXTERNAL_CONTENT_URI, values);
            }
        }

        return mediaUri;
    }

    /**
     * Generate a unique file Uri for copying files to the media store. Starts with the given
     * base name; if a file with that name already exists, appends a numeric suffix to the base
     * name.
     *
     * @param destFolder location where the file is going to be added
     * @param baseName   base name of the file e.g. "image"
     * @param extension  for the file e.g. ".png"
     * @return a Uri which is guaranteed to not point to an existing file
     */
    private static String uniqueFileUri(final String destFolder, final String baseName, final
    String extension) {
        int suffix = 0;

        String fileName = baseName + extension;
        File file = new File(destFolder, fileName);
        while (file.exists()) {
            suffix++;
            fileName = baseName + suffix + extension;

            file = new File(destFolder, fileName);
        }

        return "file://" + destFolder + File.separator + fileName;
    }

    /**
     * Copy an asset file to given file.
     *
     * @param descriptor	AssetFileDescriptor for the asset
     * @param destFile    File where the asset bytes are copied
     * @throws IOException if the asset could not be read or the file could not be written
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File destFile) throws
            IOException {
        // Copies in 8192-byte chunks; n is the count actually read, so the last, partial chunk
        // writes only n bytes.
        final byte[] buffer = new byte[8192];
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int n = 0;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // Logged and rethrown so the caller skips the media-scanner broadcast.
            throw ex;
        } finally {
            // Closing the BufferedOutputStream flushes its remaining bytes, so the file is only
            // complete once this block has run.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Gets full path of the photo with given index position.
     *
     * @param position index position.
     * @return path to photo in assets folder.
     */
    private String getPhotoPath(int position) {
        // Reads the full-size photo file array, which differs from the thumbnail array
        // PhotoAdapter uses. Position must be within its bounds. For example, an entry "a.jpg"
        // gives "Gallery20502/gallery_14/a.jpg", and an empty entry gives "".
        String[] array = getResources().getStringArray(R.array.Gallery20502_photo_files);
        return !"".equals(array[position]) ? "Gallery20502/gallery_14/" + array[position] : "";
    }

    /**
     * Tries to assign given photo as a new wallpaper image.
     *
     * @param position index of a photo
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // The direct stream is used only below API level 9 and only when
            // WallpaperSupport.useChooser() is false; every other case goes through
            // openImageWithChooser.
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperSupport.useChooser()) {
                String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    try {
                        // Set before setStream, so the ACTION_WALLPAPER_CHANGED broadcast caused
                        // by this call finds the flag true.
                        wallpaperPending = true;

                        // Streams the asset straight into WallpaperManager, with no copy on
                        // external storage.
                        InputStream inputStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(inputStream);
                        inputStream.close();

                        getActivityTitleForAnalytics();
                    } catch (IOException exception) {
                        // Cleared so that a later wallpaper change not caused here shows no
                        // success toast.
                        wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            } else {
                openImageWithChooser(position);
            }
        }
    }

    /**
     * Tries to open a chooser dialog for setting given image as wallpaper/contact photo.
     *
     * @param position index of a photo
     */
    private void openImageWithChooser(final int position) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoPath(position);
            if (assetPath != "") {
                // wallpaperEnabled is true inside this block, so the copy is always named after
                // "wallpaper".
                final Uri fileUri = copyAssetToPictures(position, wallpaperEnabled);
                File destFile = new File(fileUri.getPath());
                // The chooser gets a media store content Uri rather than the file Uri, so the
                // receiving app reads the image through the content resolver.
                Uri mediaUri = findOrInsertMediaUri(this, destFile);

                if (mediaUri != null) {
                    // ACTION_ATTACH_DATA lets the user pick a target such as wallpaper or a
                    // contact photo; the "mimeType" extra repeats the type for receivers that read
                    // it from the extras.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants the chosen app read and write access to the content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent
                            .FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string
                            .set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // When no app can handle the chooser, a WallpaperSupport fallback is shown
                        // if one exists; otherwise the asset is written directly to
                        // WallpaperManager, as in the old-device path of setAsWallpaper.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;

                                        InputStream inputStream = getResources().getAssets()
                                                .open(assetPath);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        wm.setStream(inputStream);
                                        inputStream.close();

                                        getActivityTitleForAnalytics();
                                    } catch (IOException exception) {
                                        wallpaperPending = false;

                                        Toast.makeText(this, R.string
                                                .failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                                // Ignored
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tries to share a photo with other applications.
     *
     * @param position index of a photo
     */
    private void shareImage(int position) {
        if (shareEnabled) {
            Intent intent = null;
            if (shareEnabled) {
                // The MIME type is fixed to image/jpeg whatever the asset's extension.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");

                String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    // The Uri names the FileAssetProvider authority with the asset path as its
                    // path, so the receiving app reads the asset through that provider and no file
                    // copy is made.
                    Uri uri = Uri.parse(
                            "content://com.fennetro.pregnancy.ar.provider.FileAssetProvider/"
                                    + assetPath);
                    share.putExtra(Intent.EXTRA_STREAM, uri);

                    intent = Intent.createChooser(share, getString(R.string.share_using));
                }
            }

            // intent stays null when the photo has no path, and then nothing is started.
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Loads the detail activity by class name. CLEAR_TOP brings an existing instance forward, and
     * the "index_position" extra carries the tapped position. If the class cannot be found, the
     * tap does nothing.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            Class<?> detailActivityClass = Class.forName(
                    "com.fennetro.pregnancy.ar.Gallery20502_Content");
            Intent contentIntent = new Intent(this, detailActivityClass);
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position", position);

            ActivityLauncher.start(this, contentIntent);
        } catch (ClassNotFoundException ex) {
            // Detail activity is missing, can't start it
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery20502_activity_title);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label reported to analytics for this screen.
        return "Photo Index";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getParentClassNamesArray() {
        // Names of the possible parent activities come from a resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isParentReachable() {
        // Reachability is delegated to the shared NavigationChecker with the "material" argument.
        return navigationHelper.isReachable(this, "material");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        boolean ret = true;
        // The item id holds the adapter position set in onCreateContextMenu, and the group id
        // picks the action: 1 is wallpaper, 3 is share, and group 2 does nothing but still counts
        // as handled.
        int imageIndex = menuItem.getItemId();
        // NO_POSITION (-1) arrives when the holder had no adapter position as the menu was built;
        // the base class then handles the item.
        if (imageIndex != RecyclerView.NO_POSITION) {
            switch (menuItem.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        pendingPosition = imageIndex;

                        // Write-storage permission is checked before any wallpaper path, because
                        // the chooser path copies the asset into the public Pictures folder.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                                .PERMISSION_GRANTED) {
                            // After an earlier denial a rationale dialog is shown first: OK starts
                            // the permission request, and Cancel drops the request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string
                                        .file_save_permission_request);

                                DialogInterface.OnClickListener listener = new
                                        DialogInterface
                                                .OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dlg, int
                                                    which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        ActivityCompat.requestPermissions
                                                                (Gallery20502.this,
                                                                        new String[]{
                                                                                Manifest.permission
                                                                                        .WRITE_EXTERNAL_STORAGE
                                                                        }, permissionRequestCode);
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        // User deselected
                                                        break;
                                                }
                                            }
                                        };

                                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                                builder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener);

                                AlertDialog dialog = builder.create();
                                dialog.show();
                            } else {
                                // Uses the literal 2, the same code stored in
                                // permissionRequestCode.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest
                                        .permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // Permission is already granted, so the wallpaper is set at once.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    break;

                case 2:
                    break;

                case 3:
                    shareImage(imageIndex);
                    break;

                default:
                    ret = super.onContextItemSelected(menuItem);
                    break;
            }
        } else {
            ret = super.onContextItemSelected(menuItem);
        }

        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver lives as long as the activity; onDestroy unregisters it.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // -1 marks a theme that has not been resolved yet.
        if (themeId == -1) {
            themeId = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery20502_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();

            // The column count is rounded up, then the width is shrunk so the columns fill the
            // screen exactly. Example for 1000x1600: min(333, 533) is 333, 1000/333 is 3, and 3 <
            // 3.003 raises the count to 4, so the width is 1000/4 = 250. For 1080x1920 the result
            // is 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < display.getWidth() / (double) columnWidth) {
                columnCount += 1;
            }
            columnWidth = display.getWidth() / columnCount;

            // Tells RecyclerView that changes to the items never change its own size.
            recyclerView.setHasFixedSize(true);

            // Picking the layout manager for the configured layout type
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            // Setting layout manager
            recyclerView.setLayoutManager(layoutManager);

            // Passing columnWidth as the thumbnail size gives square thumbnails that fill one
            // column.
            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                // Spacing between cells is added only for the grid layout.
                GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(this,
                        4.0F);
                recyclerView.addItemDecoration(spacingDecoration);
            }

            // Set adapter on recycler view
            recyclerView.setAdapter(adapter);
        }

        // The ad is placed in contentAdLayout here and loaded again in onDelayedAdLoad.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[]
            grantResults) {
        switch (requestCode) {
            // The wallpaper is set only if the first result is a grant; an empty result array,
            // which an interrupted request gives, or a denial leaves nothing to do.
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }

                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout must provide R.id.recycler, which may be missing since onCreate checks it for
        // null, and R.id.contentAdLayout for the ad.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Adapter for the photo file Uris.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private ImageCache imageLoader = null;
        /**
         * The thumbnail array sets the item count; the detail screen and the wallpaper and share
         * actions use the same position in the full photo array, so the two arrays must list
         * photos in the same order.
         */
        int photoIndexArrayId = R.array.Gallery20502_photo_index_files;
        private int thumbnailSize;

        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);

            // A shared cache instance, so thumbnails already loaded are reused across rebinds.
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);

            this.thumbnailSize = thumbnailSize;

            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            // One grid cell per entry in the thumbnail array.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            if (photoHolder != null) {
                if (photoHolder.thumbnail != null) {
                    // Uses the same asset folder prefix as getPhotoPath.
                    final String assetPath = "Gallery20502/gallery_14/" + photoFiles[position];
                    final ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail,
                            assetPath);
                    // The view is tagged with the path it waits for. If the cache already holds
                    // the drawable, it is set at once and the tag is cleared; otherwise
                    // ImageLoadCallback gets the view and path for the later load.
                    photoHolder.thumbnail.setTag(assetPath);

                    final BitmapDrawable loadedImage = imageLoader.loadDrawable(assetPath, callback);
                    if (loadedImage != null) {
                        photoHolder.thumbnail.setImageDrawable(loadedImage);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry,
                    parent, false);

            // Each holder gets the square size and the activity as its click listener.
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View view, int thumbnailSize, ItemClickListener listener) {
                super(view);

                clickListener = listener;
                view.setOnClickListener(this);

                // The static switches are read when the holder is created; the context menu is
                // attached only if at least one action is enabled.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces a square of thumbnailSize using LinearLayout.LayoutParams.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,
                            thumbnailSize));
                }
            }

            @Override
            public final void onClick(final View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION while the layout is changing; it is
                    // passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu
                    .ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Encodes the action in the group id and the position in the item id, which
                    // onContextItemSelected decodes.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Wallpaper change receiver.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Any wallpaper change broadcast received while a request is pending shows the toast;
            // clearing the flag limits this to one toast per request.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }
}
