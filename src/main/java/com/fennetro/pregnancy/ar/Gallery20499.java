/*
 * Shows the bundled photo assets in a grid and lets the user act on each photo. A tap opens a
 * detail screen and passes the photo's position. A long press opens a context menu with two
 * actions. "Set as wallpaper" first checks the storage-write permission. It then copies the asset
 * into a public Pictures folder, resolves a media-store content URI and offers an
 * ACTION_ATTACH_DATA chooser, or it writes the asset straight to WallpaperManager. "Share" sends
 * the asset through a content-provider URI. The wallpaperPending flag is shared with a broadcast
 * receiver that onCreate registers and onDestroy unregisters, so a success toast appears only
 * after a change this activity started.
 */
package com.fennetro.pregnancy.ar;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
 * Implements ItemClickListener so the adapter's view holders can report taps back to this
 * activity, which is passed to PhotoAdapter as the listener.
 */
public class Gallery20499 extends AndromoActivity implements ItemClickListener {

    /**
     * Static, so the nested static view holder can read it. It is computed once when the class
     * loads and decides whether the wallpaper context-menu item exists at all.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();


    /**
     * Gates the share context-menu item. Nothing shown here ever sets it to false.
     */
    private static boolean shareEnabled = true;

    /**
     * Shared by every instance of this activity and consulted only by isParentReachable.
     */
    private static AndromoActivity.NavigationChecker parentChecker = new AndromoActivity.NavigationChecker();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    /**
     * -1 means no theme has been resolved yet; onCreate resolves it once.
     */
    int themeId = -1;
    private int lastSelectedPosition = -1;
    /**
     * Set to true just before a direct WallpaperManager write. It is cleared again either when the
     * write fails or when WallpaperChangedReceiver has shown its success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Final, so the very same receiver object registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Adapter position of the photo chosen for wallpaper. It is kept in a field because the
     * permission request is asynchronous, and onRequestPermissionsResult needs it later.
     */
    private int pendingItemId;
    /**
     * Set to 2 before a permission request so the rationale dialog's request matches case 2 in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Thumbnail side length in pixels, computed in onCreate from the display size and passed to
     * the adapter.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 builds a grid with columnCount columns; 0 or any other value falls back to a linear list.
     */
    private int layoutType = 1;

    private Uri saveImageToGallery(int position, boolean isWallpaper) {
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            Uri assetUri = null;
            Uri fileUri = null;
            String baseName = "";
            String extension = "";
            int dotPosition = 0;
            assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                // The extension keeps its leading dot: for "a.jpg", lastIndexOf gives 1 and
                // substring yields ".jpg".
                dotPosition = assetUri.getLastPathSegment().lastIndexOf(".");
                extension = assetUri.getLastPathSegment().substring(dotPosition);
                if (isWallpaper) {
                    // An asset name that is missing or empty falls back to the ".jpg" extension,
                    // while the base name stays "wallpaper".
                    if ((assetUri.getLastPathSegment() != null) && !"".equals(assetUri.getLastPathSegment())) {
                        dotPosition = assetUri.getLastPathSegment().lastIndexOf(".");
                        extension = assetUri.getLastPathSegment().substring(dotPosition);
                        baseName = "wallpaper";
                    } else {
                        extension = ".jpg";
                        baseName = "wallpaper";
                    }
                } else {
                    if ((assetUri.getLastPathSegment() == null) || "".equals(assetUri.getLastPathSegment())) {
                        extension = ".jpg";
                        baseName = "image";
                    } else {
                        baseName = assetUri.getLastPathSegment();
                    }
                }
                // From FROYO on, the folder sits under the platform's public Pictures directory.
                // Older releases build the same location by hand from the external storage root.
                File rootDir = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    rootDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "\u0627\u0644\u062d\u0645\u0644 \u0648\u0627\u0644\u0648\u0644\u0627\u062f\u0629 \u0648\u062d\u0627\u0633\u0628\u0629 \u0627\u0644\u062d\u0645\u0644");
                } else {
                    rootDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "\u0627\u0644\u062d\u0645\u0644 \u0648\u0627\u0644\u0648\u0644\u0627\u062f\u0629 \u0648\u062d\u0627\u0633\u0628\u0629 \u0627\u0644\u062d\u0645\u0644");
                }
                // Check if folder exists, if not create it.
                if (!rootDir.exists()) {
                    rootDir.mkdirs();
                }
                String uriStr = rootDir.getAbsolutePath();
                if (uriStr != null) {
                    uriStr = uniqueFileUri(uriStr, baseName, extension);
                }
                if (uriStr != null) {
                    fileUri = Uri.parse(uriStr);
                    File file = null;
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                    try {
                        if (file != null) {
                            copyAssetToFile(getResources().getAssets().openFd(assetPath), file);
                            // Broadcasting the scan request makes the media provider index the new
                            // file, so gallery apps and the later media-store lookup can see it.
                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                            sendBroadcast(scanIntent);
                        }
                    } catch (IOException e) {
                        // A failed copy is only logged. The URI below is still returned, so
                        // callers receive it even when no complete file was written.
                        e.printStackTrace();
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Looks up the media-store row whose DATA column equals the file's absolute path and returns
     * its content URI. For example, row id 42 becomes EXTERNAL_CONTENT_URI with "/42" appended. If
     * no row matches and the file exists, it inserts a new row and returns that URI. If the file
     * does not exist, it returns null. The cursor is closed on both branches.
     */
    private static Uri findOrInsertMediaUri(final Context context, File assetFile) {
        String path = assetFile.getAbsolutePath();
        // If the media provider knows about this file, return the existing content:// URI for that file
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int imageId = cursor.getInt(columnIndex);
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        } else {
            if (cursor != null)
                cursor.close();
            // If we get this far, we have to tell the media provider to insert this file
            if (assetFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // Return null if the file doesn't exist
            return null;
        }
    }

    private static String uniqueFileUri(final String baseUri, final String baseName, final String extension) {
        String fileNum = "";
        String safeName = baseName + fileNum + extension;
        File file = new File(baseUri, safeName);
        int index = 0;
        while (file != null && file.exists()) {
            index++;
            fileNum = String.valueOf(index);
            safeName = baseName + fileNum + extension;
            file = new File(baseUri, safeName);
        }
        return "file://" + baseUri + File.separator + safeName;
    }

    /**
     * Streams the asset into target in 8 KB chunks. Both streams are closed in the finally block,
     * and closing the buffered output stream flushes its last partial buffer, so the file is
     * complete only after close. Any IOException is logged and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File target) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8 * 1024];
            inputStream = new BufferedInputStream(asset.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(target));
            int readBytes;
            while ((readBytes = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readBytes);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Builds "Gallery20499/gallery_11/<name>" from the photo_files string array and returns "" for
     * an empty entry. Positions come from the adapter, which reads photo_index_files, so both
     * arrays must list the photos in the same order and position must be a valid index.
     */
    private String getAssetPath(int position) {
        String assetPath = "";
        String[] fileNames = getResources().getStringArray(R.array.Gallery20499_photo_files);
        if (!"".equals(fileNames[position])) {
            String directoryName = "Gallery20499";
            String assetLocation = "gallery_11";
            assetPath = directoryName + "/" + assetLocation + "/" + fileNames[position];
        }
        return assetPath;
    }

    /**
     * On GINGERBREAD and later, or when WallpaperSupport asks for the chooser, this delegates to
     * setAsPhoto. Otherwise it streams the asset straight into WallpaperManager.
     */
    private void setWallpaper(int position) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperSupport.useChooser())) {
                setAsPhoto(position);
            } else {
                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    try {
                        // The flag is raised before setStream so that the wallpaper-changed
                        // broadcast that follows produces the success toast.
                        wallpaperPending = true;
                        InputStream assetStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(assetStream);
                        assetStream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void setAsPhoto(int position) {
        if (wallpaperEnabled) {
			/* Save the asset to external storage first then use ACTION_ATTACH_DATA
			 */
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                // Create folder...
                // At this point we need to save the asset first to external storage...
                // Then add the saved file to the content provider
                // Then send and intent with the content:// uri
                // wallpaperEnabled is always true inside this branch, so the saved copy is named
                // like a wallpaper.
                Uri fileUri = saveImageToGallery(position, wallpaperEnabled);
                // Okay, we need a content:// Uri now...
                File assetFile = new File(fileUri.getPath());
                // A media-store content URI is used because the read and write grant flags added
                // below apply to content URIs handed to the receiving app.
                Uri mediaUri = findOrInsertMediaUri(this, assetFile);
                if (mediaUri != null) {
                    Intent pictureIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    // The type is given both as the intent's MIME type and as a "mimeType" extra,
                    // with the same generic image type.
                    pictureIntent.setDataAndType(mediaUri, "image/*");
                    pictureIntent.putExtra("mimeType", "image/*");
                    pictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(pictureIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen app start in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                        // Could also use startActivityForResult() instead and also listen for the result
                        // RESULT_OK, RESULT_CANCELED, or RESULT_FIRST_USER (for errors) to detect failures.
                    } catch (ActivityNotFoundException ex) {
                        // When no activity can handle the chooser, a WallpaperSupport fallback is
                        // shown if one exists. Otherwise the asset is written to WallpaperManager
                        // directly, as in setWallpaper.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream assetStream = getResources().getAssets().open(assetPath);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(assetStream);
                                        assetStream.close();
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioEx) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npEx) {
                                // Do nothing...
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        Class<?> detailClass = null;
        try {
            detailClass = Class.forName("com.fennetro.pregnancy.ar.Gallery20499_Content");
            Intent gotoDetail = new Intent(this, detailClass);
            gotoDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            gotoDetail.putExtra("index_position", position); // Save selected position
            ActivityLauncher.start(this, gotoDetail);
        } catch (ClassNotFoundException ex) {
            // Do nothing here, it just means the other class was not found to go to...
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery20499_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability of the parent screen is delegated to the shared checker with the "material"
        // argument.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean retVal = true;
        int itemId = item.getItemId();
        if (itemId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: // set as wallpaper
                    if (wallpaperEnabled) {
                        // The request code and position are stored before any permission prompt,
                        // because the result arrives later in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingItemId = itemId;
                        // Check for required permissions for setting the wallpaper...
                        if (ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // The app does not have the required permissions
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Shown when the user has refused before. OK issues the same
                                // permission request, and Cancel leaves the wallpaper unset.
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Okay request the permission!
                                                ActivityCompat.requestPermissions(Gallery20499.this,
                                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // No button clicked, do nothing
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener)
                                        .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // This call is not asynchronous!
                            setWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3: // share
                    if (shareEnabled) {
                        Intent sendIntent = null;

                        if (shareEnabled) {
                            // The MIME type is always image/jpeg, whatever the asset's extension.
                            sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");

                            String assetPath = getAssetPath(itemId);
                            if (assetPath != "") {
                                // Prefixes the asset path with the app's file-asset provider
                                // authority, so the receiving app reads the bundled asset through
                                // that provider rather than from a file copy.
                                assetPath = "content://com.fennetro.pregnancy.ar.provider.FileAssetProvider/" + assetPath;
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(assetPath));
                                sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            } else {
                                // An empty asset path leaves no intent, so nothing is started.
                                sendIntent = null;
                            }
                        }
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    break;
                default:
                    retVal = super.onContextItemSelected(item);
                    break;
            }
        } else {
            retVal = super.onContextItemSelected(item);
        }
        return retVal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (themeId == -1) {
            themeId = ThemeResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery20499_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // The cell size starts at a third of the shorter screen side. For a 1920x1080 display,
            // min(640, 360) = 360, and 1920 / 360 = 5 in integer division but 5.33 as a double, so
            // the count rounds up to 6. The final size is 1920 / 6 = 320, which fills the width
            // exactly. On a 1080x1920 display the result is 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = (display.getWidth() / thumbnailSize);
            if (columnCount < ((double) display.getWidth() / thumbnailSize)) {
                columnCount = columnCount + 1;
            }
            thumbnailSize = display.getWidth() / columnCount;
        }
        if (recyclerView != null) {
            // Tells RecyclerView that item changes will not resize the list itself.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0: // linear list
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: // grid
                    // The grid uses the column count computed above, which matches the thumbnail
                    // width.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity is passed both as the context and as the click listener for the
            // holders.
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // only use ANY decoration if using the grid...
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads an ad into the content ad container when the screen is created.
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu); // This also executes onCreateOptionsMenu in inherited classes...
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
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
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted, do the wallpaper setting task.
                    // This call is not asynchronous!
                    setWallpaper(pendingItemId);

                }
                return;
            }
            default: {
                // Not our permission call back, so send on to inherited function...
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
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
        // Supplies the photo index layout, which contains the recycler and the ad container looked
        // up in onCreate.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Static, so it holds no implicit reference to the activity. It reads the thumbnail file names
     * from photo_index_files once, in the constructor, and the item count is that array's length.
     * Images come from ImageCache, each drawn at the square thumbnail size passed in.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ItemClickListener clickListener;
        private int thumbnailSize;
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        int photoFilesArrayId = R.array.Gallery20499_photo_index_files;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = itemClickListener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if ((viewHolder != null) && (viewHolder.thumbnail != null)) {
                String directoryName = "Gallery20499";
                String assetLocation = "gallery_11";
                String resourceName = directoryName + "/" + assetLocation + "/" + photoFiles[listPosition];
                ImageLoadCallback callback =
                        new ImageLoadCallback(viewHolder.thumbnail, resourceName);
                viewHolder.thumbnail.setTag(resourceName);
                BitmapDrawable bitmapDrawable = this.imageCache.loadDrawable(resourceName, callback);
                if (bitmapDrawable != null) {
                    viewHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            // Inflates with the parent for layout parameters but does not attach, since
            // RecyclerView attaches item views itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view, this.thumbnailSize, this.clickListener);
        }

        /**
         * Forwards taps to the click listener. It registers the context-menu listener only when
         * the wallpaper or share action is enabled, so no menu appears when neither is available.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private ItemClickListener clickHandler;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int tSize, ItemClickListener clickListener) {
                super(itemView);
                this.clickHandler = clickListener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    // Allow context menu for save to wallpaper or share to...
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Gives the thumbnail a square size of tSize by tSize pixels, so the cells
                    // line up with the grid columns.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tSize, tSize);
                    this.thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public final void onClick(View view) {
                if (null != this.clickHandler) {
                    // getAdapterPosition may return NO_POSITION during layout changes; that value
                    // is passed on unchanged.
                    int position = this.getAdapterPosition();
                    clickHandler.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                int position = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // group 1: set as wallpaper
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    // group 3: share
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * A non-static inner class, so it can read and clear the activity's wallpaperPending flag.
     * Wallpaper changes that this activity did not start produce no toast.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

}
