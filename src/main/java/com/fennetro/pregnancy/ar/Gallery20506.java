/*
 * Shows a grid of bundled asset photos and lets the user open one, set it as wallpaper or share
 * it. Each thumbnail tap starts a detail screen with the tapped index. A long press builds a
 * context menu whose item ids carry the adapter position, and onContextItemSelected turns them
 * back into actions. Setting a wallpaper first asks for storage write permission, remembering the
 * position in pendingPosition across the request. It then either copies the asset to a public
 * Pictures folder for a system "set as" chooser, or streams it straight to WallpaperManager. A
 * receiver registered in onCreate and unregistered in onDestroy confirms the change with a toast.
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

public class Gallery20506 extends AndromoActivity implements ItemClickListener {

    /**
     * Starts false and is turned on only by the static initializer below; both the activity and
     * PhotoViewHolder read it to decide whether wallpaper actions exist.
     */
    private static boolean wallpaperAllowed = false;
    /**
     * Nothing in this class changes it, so the share item is offered in every context menu built
     * here.
     */
    private static boolean shareAllowed = true;

    static {
        // Runs once when the class loads, so the feature flag is read a single time per process
        // rather than once per screen.
        if (!FeatureFlags.isWallpaperDisabled()) {
            wallpaperAllowed = true;
        }
    }

    /**
     * Shared by every instance and used only by isParentReachable to decide whether up navigation
     * can reach a parent screen.
     */
    @SuppressWarnings("CanBeFinal")
    private static AndromoActivity.NavigationChecker parentReachability = new AndromoActivity.NavigationChecker();
    /**
     * Theme resource the screen runs with.
     */
    int themeId = -1;
    /**
     * Holds the long-pressed photo's position while the permission request is in flight, so
     * onRequestPermissionsResult can act on that same photo.
     */
    private int pendingPosition;

    /**
     * Set to 2 just before a permission request; onRequestPermissionsResult matches that value,
     * and the rationale dialog listener reads the field when the button is clicked.
     */
    int permissionRequestCode;
    private int lastIndex = -1;
    /**
     * Pending wallpaper change operation.
     */
    private boolean wallpaperPending = false;
    /**
     * Receives wallpaper change notifications.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Square thumbnail edge in pixels and number of grid columns, both derived from the display
     * size in onCreate.
     */
    private int cellSize = 0;
    private int spanCount = 0;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    /**
     * Value 1 matches MODE_GRID in onCreate, so the screen starts as a grid with spacing
     * decoration.
     */
    private int layoutMode = 1;

    private Uri copyAssetToPictures(int position, boolean forWallpaper) {
        String assetPath = getPhotoPath(position);
        Uri photoUri = null;
        File photoFile = null;
        if (assetPath != "") {
            photoUri = Uri.parse(assetPath);
            if (photoUri != null) {
                File saveDir;
                String assetName = photoUri.getLastPathSegment();
                // The extension is taken from the last dot, so "photo.1.png" yields ".png".
                String assetType = assetName.substring(assetName.lastIndexOf("."));
                if (forWallpaper) {
                    if ((assetName == null) || ("".equals(assetName))) {
                        assetName = "wallpaper";
                        assetType = ".jpg";
                    } else {
                        assetType = assetName.substring(assetName.lastIndexOf("."));
                        assetName = "wallpaper";
                    }
                } else {
                    if ((assetName == null) || ("".equals(assetName))) {
                        assetName = "image";
                        assetType = ".jpg";
                    }
                }
                // On API 8 and later the system's public Pictures directory is used; older builds
                // assemble the same Pictures path by hand under the external storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "\u0627\u0644\u062d\u0645\u0644 \u0648\u0627\u0644\u0648\u0644\u0627\u062f\u0629 \u0648\u062d\u0627\u0633\u0628\u0629 \u0627\u0644\u062d\u0645\u0644");
                } else {
                    saveDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "\u0627\u0644\u062d\u0645\u0644 \u0648\u0627\u0644\u0648\u0644\u0627\u062f\u0629 \u0648\u062d\u0627\u0633\u0628\u0629 \u0627\u0644\u062d\u0645\u0644"
                    );
                }
                // Creates the subfolder and any missing parents on first use.
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                String saveAbsolutePath = saveDir.getAbsolutePath();
                String photoUrl = null;
                if (saveAbsolutePath != null) {
                    // Chooses a name that does not overwrite an earlier copy, so repeated saves
                    // add numbered files.
                    photoUrl = buildUniqueFileUrl(saveAbsolutePath, assetName, assetType);
                }
                // Cleared so the value returned from here on is the copy's Uri and not the parsed
                // asset path.
                photoUri = null;
                if (photoUrl != null) {
                    photoUri = Uri.parse(photoUrl);
                    if (photoUri != null) {
                        photoFile = new File(photoUri.getPath());
                    }
                }

                if (photoFile != null) {
                    try {
                        AssetFileDescriptor photoFd = getResources().getAssets().openFd(assetPath);

                        copyStream(photoFd, photoFile);
                        // Asks the media scanner to index the new file so it shows up in gallery
                        // apps.
                        Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
                        sendBroadcast(broadcastIntent);

                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return photoUri;
    }

    /**
     * Resolves a MediaStore content Uri for the file by matching its absolute path in the DATA
     * column. A found row gives a Uri built from its _ID, for example id 42 becomes
     * EXTERNAL_CONTENT_URI + "/42". With no row and an existing file, a new row holding only DATA
     * is inserted and its Uri returned; otherwise the result is null.
     */
    private static Uri findOrInsertMediaUri(Context context, File photoFile) {
        Uri photoUri = null;
        String photoAbsolutePath = photoFile.getAbsolutePath();
        Cursor foundCursor = context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[]{photoAbsolutePath},
                        null
                );
        if ((foundCursor != null) && (foundCursor.moveToFirst())) {
            int columnIndex = foundCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int idInt = foundCursor.getInt(columnIndex);
            photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(idInt));
        } else if (photoFile.exists()) {
            ContentValues imageValues = new ContentValues();
            imageValues.put(MediaStore.Images.ImageColumns.DATA, photoAbsolutePath);
            photoUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);
        }
        // The cursor is closed on both the found and the not-found path.
        if (foundCursor != null)
            foundCursor.close();
        return photoUri;
    }

    private static String buildUniqueFileUrl(String saveAbsolutePath, String assetName, String assetType) {
        String saveMediaFileName = assetName + assetType;
        File checkFile = new File(saveAbsolutePath, saveMediaFileName);
        int fileSuffix = 0;
        while (checkFile.exists()) {
            ++fileSuffix;
            saveMediaFileName = assetName + fileSuffix + assetType;
            checkFile = new File(saveAbsolutePath, saveMediaFileName);
        }
        return "file://" + saveAbsolutePath + File.separator + saveMediaFileName;
    }

    /**
     * Copies the descriptor's content into the file in 8 KB chunks. Errors are printed and
     * rethrown to the caller. The input is closed before the output, and closing the buffered
     * output is what writes its last partial chunk to disk.
     */
    private static void copyStream(AssetFileDescriptor descriptor, File outputFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(descriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(outputFile));

            // read returns -1 only at end of stream; each pass writes exactly the bytes just read.
            for (int bytesRead; (bytesRead = is.read(buffer)) != -1; ) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
            throw ioEx;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
                throw ioEx;
            }
        }
    }

    /**
     * Maps a position to "Gallery20506/gallery_18/<name>" using the photo_files array, or "" when
     * that entry is empty. The position must lie within the array, and it is expected to line up
     * with the thumbnail array the adapter uses.
     */
    private String getPhotoPath(int position) {
        String assetPath = "";
        String[] photos = getResources().getStringArray(R.array.Gallery20506_photo_files);
        if (!"".equals(photos[position])) {
            assetPath = "Gallery20506/gallery_18/" + photos[position];
        }

        return assetPath;
    }

    /**
     * On Gingerbread and later, or when WallpaperSupport.useChooser() is true, this hands off to
     * the chooser path in setAsImage. Otherwise it streams the asset directly into
     * WallpaperManager. wallpaperPending is set before the call so the change broadcast produces a
     * success toast, and it is cleared again when opening or setting the stream fails.
     */
    private void setWallpaper(int position) {
        if (wallpaperAllowed) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD
                    || WallpaperSupport.useChooser()) {
                setAsImage(position);
            } else {
                String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(assetPath);
                        WallpaperManager.getInstance(this).setStream(inputStream);
                        inputStream.close();

                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            }
        }
    }

    /**
     * Copies the asset, resolves a MediaStore Uri for the copy, and offers an ACTION_ATTACH_DATA
     * chooser with read and write grants. forWallpaper is true inside this branch, so copies are
     * always named wallpaper*. When no app handles the chooser it uses WallpaperSupport's fallback
     * if there is one, else the same direct WallpaperManager stream as setWallpaper.
     */
    private void setAsImage(int position) {
        if (wallpaperAllowed) {

            String assetPath = getPhotoPath(position);
            if (assetPath != "") {
                Uri photoUri = copyAssetToPictures(position, wallpaperAllowed);
                File photoFile = new File(photoUri.getPath());
                Uri mediaUri = findOrInsertMediaUri(this, photoFile);
                if (mediaUri != null) {
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(mediaUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    // The chooser is started as a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream inputStream = getResources().getAssets().open(assetPath);
                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                        inputStream.close();
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }

                            } catch (NullPointerException npex) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the detail activity by class name at runtime and passes the tapped position as
     * "index_position". CLEAR_TOP removes screens stacked above an existing instance of it. If the
     * class cannot be found, the tap does nothing.
     */
    @Override
    public final void onItemClick(int itemIndex) {
        try {
            Class contentClass = Class.forName("com.fennetro.pregnancy.ar.Gallery20506_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", itemIndex);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ex) {
        }
    }

    /**
     * Returns the activity title used for analytics.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery20506_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Returns an array of class names for this activity's parents in the parent-child hierarchy.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Returns true if this is a detail activity in a parent-child hierarchy.
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Returns true if this activity has a parent in the parent-child hierarchy and the parent should be reachable as
     * the result of an up navigation.
     */
    @Override
    protected boolean isParentReachable() {
        // Passes the "material" key to the shared checker to decide whether up navigation is
        // offered.
        return parentReachability.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position set in onCreateContextMenu, and the group id picks
     * the action: 1 for wallpaper, 3 for share, and 2 is consumed with no action. Other groups go
     * to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            int groupId = item.getGroupId();
            switch (groupId) {
                case 1:
                    if (wallpaperAllowed) {
                        pendingPosition = position;
                        permissionRequestCode = 2;
                        // Write permission is checked because the wallpaper path may copy the
                        // asset into public storage; when it is already granted, the action runs
                        // at once.
                        int permCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permCheck != PackageManager.PERMISSION_GRANTED) {
                            // Both dialog buttons share one listener, and only the positive button
                            // goes on to request the permission; cancelling leaves the wallpaper
                            // unset.
                            final boolean rationaleRequired = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (rationaleRequired) {
                                String rationaleText = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener rationaleListener =
                                        new DialogInterface.OnClickListener() {
                                            public final void onClick(DialogInterface dialog, int whichButtonId) {
                                                if (whichButtonId == DialogInterface.BUTTON_POSITIVE) {
                                                    ActivityCompat.requestPermissions(Gallery20506.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                }
                                            }
                                        };
                                final android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                                alertDialogBuilder.setMessage(rationaleText).setPositiveButton(android.R.string.ok, rationaleListener).setNegativeButton(android.R.string.cancel, rationaleListener);
                                final android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        } else {
                            setWallpaper(pendingPosition);
                        }
                    }
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 3:
                    if (shareAllowed) {
                        Intent shareIntent = null;
                        if (shareAllowed) {
                            shareIntent = null;
                            // Shares the asset in place, without a file copy, as a content Uri
                            // formed from the provider authority and the asset path. The type is
                            // always image/jpeg whatever the file's extension.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String assetPath = getPhotoPath(position);
                            if (assetPath != "") {
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.fennetro.pregnancy.ar.provider.FileAssetProvider/" + assetPath));
                                shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    handled = true;
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
            return handled;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * The wallpaper receiver is registered before any wallpaper can be set, so the success
     * broadcast is never missed; it is paired with unregisterReceiver in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        // -1 marks the theme as not yet resolved, so the theme lookup runs only once per instance.
        if (themeId == -1) {
            themeId = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery20506_activity_title);

        final int MODE_LIST = 0;
        final int MODE_GRID = 1;
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            // Worked example: on a 1080x1920 display, min(360, 640) = 360 and 1080/360 = 3 columns
            // with no remainder. On a 1000x1920 display, min(333, 640) = 333 and 1000/333 = 3, but
            // 3 < 3.003 so the count rises to 4.
            cellSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / cellSize;
            if (spanCount < (double) display.getWidth() / cellSize) {
                spanCount += 1;
            }
            // Recomputes the cell from the final column count so the columns fill the width; the
            // 1000-pixel example gives 1000/4 = 250.
            cellSize = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case MODE_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case MODE_GRID:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets the square cell size for thumbnails and this activity as the tap
            // listener.
            adapter = new PhotoAdapter(this, cellSize, this);
            if (layoutMode == MODE_GRID) {
                // Spacing is added only in grid mode; list mode has none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // An ad is requested here and again in onDelayedAdLoad into the same layout.
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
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

        // Pairs with the registerReceiver call in onCreate.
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

    /**
     * Code 2 matches permissionRequestCode. An empty result array, which comes from a cancelled
     * request, or a denial leaves the wallpaper unset, and other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);

                }
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

    /**
     * Sets the content view to this activity's layout.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one cell per entry in the photo_index_files array and loads each thumbnail through
     * the shared ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageLoader = null;
        /**
         * Resource Id of the thumbnail files for the index.
         */
        int fileListResId = R.array.Gallery20506_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private ItemClickListener listener;
        private int thumbSize;

        public PhotoAdapter(Context context, int size, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileListResId);
            thumbSize = size;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoAdapter.PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if ((holder != null) && (holder.thumbnail != null)) {
                // When the cache already holds the drawable it is shown at once and the tag
                // cleared. Otherwise the tag stays set to the path while loadCallback receives the
                // later result.
                String assetPath = "Gallery20506/gallery_18/" + photoFiles[position];
                ImageLoadCallback loadCallback = new ImageLoadCallback(holder.thumbnail, assetPath);
                holder.thumbnail.setTag(assetPath);
                BitmapDrawable drawable = imageLoader.loadDrawable(assetPath, loadCallback);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View cardView = inflater.inflate(R.layout.index_grid_entry, parent, false);
            // Inflates from the parent's context rather than the inflater field, and gives each
            // holder the fixed thumbnail size and click listener.
            return new PhotoViewHolder(cardView, thumbSize, listener);
        }

        /**
         * Holds one grid cell. A tap forwards the adapter position to the listener, and a long
         * press builds the wallpaper and share menu only when at least one of them is enabled.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperAllowed || shareAllowed) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Using size for both width and height makes each thumbnail a square the width
                    // of one grid cell.
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(
                    ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as the menu item id and read back in
                // onContextItemSelected; groups 1 and 3 match the cases there.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperAllowed) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareAllowed) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Reads the outer activity's wallpaperPending, so only a change this screen requested shows
     * the toast. Clearing the flag keeps later wallpaper changes from elsewhere silent.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery20506.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
