/*
 * Shows a grid of bundled photo thumbnails and lets the user open one, share it, or set it as
 * wallpaper. onCreate sizes square grid cells from the display and hands them to PhotoAdapter. Its
 * view holders report taps to onItemClick and build a context menu whose group id names the action
 * and whose item id carries the adapter position. onContextItemSelected dispatches on that group
 * id, and the wallpaper path first secures external-storage write permission, keeping the position
 * in pendingItemId across the request. Wallpaper setting either streams the asset straight to
 * WallpaperManager or copies it into the public Pictures folder, registers it with MediaStore and
 * offers a set-as chooser; wallpaperPending is shared with WallpaperReceiver so a success toast
 * appears only for a change this screen started.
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

public class Gallery20498 extends AndromoActivity implements ItemClickListener {

    /**
     * Read once when the class loads and shared with the static view holder. It gates both the
     * context menu entry and every wallpaper method.
     */
    private static boolean wallpaperAllowed = !FeatureFlags.isWallpaperDisabled();
    /**
     * Share is always offered; the holder reads this to decide, together with wallpaperAllowed,
     * whether a context menu is attached at all.
     */
    private static boolean shareAllowed = true;

    private static NavigationChecker navigationHelper = new NavigationChecker();
    /**
     * -1 means not yet resolved; onCreate fills it from ThemeResolver only in that case.
     */
    int themeId = -1;
    private int selectedIndex = -1;
    /**
     * Set just before a wallpaper stream is applied and cleared on failure or when
     * WallpaperReceiver sees the change, so the success toast fires at most once per attempt.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout with spacing decoration; 0 or any other value gives a
     * single-column list.
     */
    private int layoutMode = 1;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    /**
     * pendingRequestCode and pendingItemId carry the wallpaper request across the asynchronous
     * permission prompt, since onRequestPermissionsResult receives neither the menu item nor the
     * position.
     */
    int pendingRequestCode;
    private int pendingItemId;

    private Uri saveAssetToPictures(int index, boolean saveForWallpaper) {
        String url = getAssetPath(index);
        if (url == "")
            return null;
        Uri assetUrl = Uri.parse(url);
        if (assetUrl == null)
            return null;
        String lastSegment = assetUrl.getLastPathSegment();
        // The extension keeps its dot, e.g. a segment of a.png gives .png.
        String fileExtension = lastSegment.substring(lastSegment.lastIndexOf("."));
        String baseName = lastSegment;
        if (saveForWallpaper) {
            if (lastSegment != null && !"".equals(lastSegment)) {
                baseName = "wallpaper";
                fileExtension = lastSegment.substring(lastSegment.lastIndexOf("."));
            } else {
                baseName = "wallpaper";
                fileExtension = ".jpg";
            }
        } else {
            if (lastSegment == null || "".equals(lastSegment)) {
                baseName = "image";
                fileExtension = ".jpg";
            }
        }

        File picturesFolder = null;
        // From API 8 the standard public Pictures directory is used; older versions build the same
        // path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "الحمل والولادة وحاسبة الحمل");
        } else {
            picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "الحمل والولادة وحاسبة الحمل");
        }
        // mkdirs creates any missing parents as well; if the folder still cannot be made, opening
        // the output stream throws an IOException that the catch below logs.
        if (!picturesFolder.exists())
            picturesFolder.mkdirs();

        Uri destinationUri = null;
        String destinationUrlString = picturesFolder.getAbsolutePath();
        if (destinationUrlString != null) {
            destinationUrlString = uniqueFileUrl(destinationUrlString, baseName, fileExtension);
        }

        File outputFile = null;
        if (destinationUrlString != null) {
            destinationUri = Uri.parse(destinationUrlString);
            if (destinationUri != null)
                outputFile = new File(destinationUri.getPath());
        }
        if (outputFile != null) {
            try {
                // AssetManager.openFd works only for assets stored uncompressed in the package;
                // otherwise it throws an IOException, which lands in the catch below.
                AssetFileDescriptor descriptor = getResources().getAssets().openFd(url);
                copyAssetToFile(descriptor, outputFile);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return destinationUri;

    }

    /**
     * Finds the MediaStore images row whose DATA column equals the file's absolute path and
     * returns its content uri, e.g. id 42 gives EXTERNAL_CONTENT_URI/42. If no row matches and the
     * file exists, a new row holding only the path is inserted and the insert's uri returned;
     * otherwise null. The content uri is what other apps receive in the set-as intent.
     */
    private static Uri getOrInsertMediaUri(Context context, File mediaFile) {
        String filePath = mediaFile.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        // The cursor is closed on both branches, before returning the found uri and again below
        // when no row matched.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null)
            cursor.close();
        if (mediaFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context
                    .getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }


    private static String uniqueFileUrl(String dir, String fileName, String ext) {
        String filename = fileName + ext;
        File file = new File(dir, filename);
        int counter = 0;
        while (file.exists()) {
            filename = fileName + (++counter) + ext;
            file = new File(dir, filename);
        }
        return "file://" + dir + File.separator + filename;
    }

    /**
     * Streams the asset into outputFile through an 8 KB buffer until read returns -1, writing only
     * the bytes actually read each pass. Errors are logged and rethrown to the caller; the finally
     * block closes the input and then the output, and closing the buffered output flushes its last
     * partial buffer to disk.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File outputFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(descriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            for (; ; ) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1)
                    break;
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Maps a gallery index to its asset path, e.g. an entry a.jpg gives
     * Gallery20498/gallery_10/a.jpg, while an empty entry yields the empty string that callers
     * treat as no image. The index is a position shown from photo_index_files but looked up here
     * in photo_files, so both arrays must list the photos in the same order.
     */
    private String getAssetPath(int index) {
        Resources res = getResources();
        String[] photoList = res.getStringArray(R.array.Gallery20498_photo_files);
        return !"".equals(photoList[index])
                ? "Gallery20498/gallery_10/" + photoList[index]
                : "";
    }

    /**
     * Below API 9, unless WallpaperSupport asks for the chooser, the asset stream is written
     * straight to WallpaperManager; on newer versions, or when the chooser is requested, it defers
     * to launchSetAsPicture.
     */
    private void applyWallpaper(int index) {
        if (!wallpaperAllowed)
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.useChooser()) {

            InputStream iStream;
            String wallpaperAssetPath = getAssetPath(index);
            if (wallpaperAssetPath == "")
                return;
            try {
                // Marked pending before setStream so the wallpaper-changed broadcast that follows
                // finds the flag set and shows the success toast.
                wallpaperPending = true;
                iStream = getResources().getAssets().open(wallpaperAssetPath);
                WallpaperManager.getInstance(this).setStream(iStream);
                iStream.close();
                getActivityTitleForAnalytics();
            } catch (IOException e1) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        } else {
            launchSetAsPicture(index);
        }
    }

    /**
     * Other apps receive the image through an ACTION_ATTACH_DATA chooser, which needs a content
     * uri, so the asset is first copied to Pictures and registered with MediaStore.
     */
    private void launchSetAsPicture(int index) {
        if (!wallpaperAllowed)
            return;
        String wallpaperAssetPath = getAssetPath(index);
        if (wallpaperAssetPath == "")
            return;

        // wallpaperAllowed is always true at this point because of the check above, so the copy is
        // saved under the wallpaper base name.
        Uri targetUri = saveAssetToPictures(index, wallpaperAllowed);

        File outputFile = new File(targetUri.getPath());
        Uri uriForFile = getOrInsertMediaUri(this, outputFile);

        if (uriForFile != null) {
            // The read and write grants let the picked app open the MediaStore uri; the chooser
            // wrapping this intent is then given NEW_TASK.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(uriForFile, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent = Intent.createChooser(intent,
                    getString(R.string.set_as_chooser_title));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            // If no app handles the chooser, WallpaperSupport's fallback is shown when available;
            // otherwise the asset is streamed directly to WallpaperManager as in applyWallpaper,
            // with the same pending flag and failure toast.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                if (WallpaperSupport.hasFallback()) {
                    WallpaperSupport.showFallback(this);
                } else {
                    InputStream iStream;
                    try {
                        if (wallpaperAssetPath != "") {
                            try {
                                wallpaperPending = true;
                                iStream = getResources().getAssets().open(wallpaperAssetPath);
                                WallpaperManager.getInstance(this).setStream(iStream);
                                iStream.close();
                                getActivityTitleForAnalytics();
                            } catch (IOException e1) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException ex) {
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            Class contentClass = Class.forName("com.fennetro.pregnancy.ar.Gallery20498_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            // fail silently
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery20498_activity_title);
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
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared NavigationChecker with the string material to decide whether the
        // parent screen can be reached.
        return navigationHelper.isReachable(this, "material");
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
        int index = item.getItemId();
        if (index == RecyclerView.NO_POSITION)
            return super.onContextItemSelected(item);
        switch (item.getGroupId()) {
            case 1:  // set-as-wallpaper
                if (!wallpaperAllowed)
                    break;
                // Stored before any permission check so the rationale dialog and
                // onRequestPermissionsResult can act on this position later.
                pendingRequestCode = 2;
                pendingItemId =  index;
                if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                        != PackageManager.PERMISSION_GRANTED) {
                    // When the user has denied before, a rationale dialog explains the need first;
                    // only its OK button requests the permission, and Cancel drops the request
                    // without setting the wallpaper.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery20498.this,
                                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                            pendingRequestCode);
                                }
                            }
                        };
                        new AlertDialog.Builder(this).setMessage(message)
                                .setPositiveButton(android.R.string.ok, dialogListener)
                                .setNegativeButton(android.R.string.cancel, dialogListener)
                                .create().show();
                    } else {
                        // Request code 2 must match the case in onRequestPermissionsResult. The
                        // rationale dialog passes pendingRequestCode, which also holds 2.
                        ActivityCompat.requestPermissions(this,
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                    }
                }
                else {
                    // Permission is already held, so the wallpaper is applied immediately without
                    // a prompt.
                    applyWallpaper(index);
                }
                break;
            // Group 2 is never added by the holder's menu; it is consumed without action.
            case 2:
                break;
            case 3:  // share-image
	if (!shareAllowed)
                    break;
                Intent sharingIntent = null;
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String shareAssetPath = getAssetPath(index);
                if (shareAssetPath != "") {
                    sendIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.fennetro.pregnancy.ar.provider.FileAssetProvider/"
                                    .concat(String.valueOf(shareAssetPath))));
                    sharingIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                }
		// With an empty asset path no chooser is built, so nothing starts but the item still
		// counts as handled.
		if (sharingIntent != null)
                    startActivity(sharingIntent);
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listen for wallpaper changes to confirm a wallpaper set by this screen
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Map the intent filter to the receiver
        registerReceiver(wallpaperReceiver, intentFilter);
        // Resolved only when still unset, so a value already assigned is kept.
        if (themeId == -1)
            themeId = ThemeResolver.resolve(this);
        setToolbarTitle(R.string.Gallery20498_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Cells aim for a third of the shorter screen side, then the count is rounded up and
            // the width recomputed to fill the screen width. On 1080x1920 this gives 360, 3
            // columns, 360; on 1920x1080 the first width is 360, 1920/360 is 5 with a remainder so
            // the count becomes 6, and each cell is 1920/6 = 320.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Comparing the integer quotient with the exact quotient detects a remainder, which
            // adds one more, narrower column rather than leaving a gap.
            if (columnCount < (double)display.getWidth() / columnWidth) {
                columnCount += 1;
            }
            columnWidth = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(Gallery20498.this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(Gallery20498.this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(Gallery20498.this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives the final cell width as the square thumbnail size and this
            // activity as its click listener.
            adapter = new PhotoAdapter(this, columnWidth, Gallery20498.this);
            if (layoutMode == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            recyclerView.setAdapter(adapter);
        }
        
        // The ad is loaded here and again from onDelayedAdLoad into the same contentAdLayout
        // container.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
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
        // The receiver stays registered from onCreate to onDestroy, so a wallpaper change that
        // arrives while the screen is stopped still clears the pending flag.
        super.onDestroy();
        // Clean up the receiver by unregistering it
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
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        switch (reqCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(reqCode, permissions, grantResults);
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
        // Inflates photo_index_main, the layout whose recycler and contentAdLayout views onCreate
        // looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Receives every wallpaper-changed broadcast while the screen exists but reacts only when
     * wallpaperPending is set, so changes made by other apps show no toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Binds one thumbnail per entry of photo_index_files, loading images through the shared
     * ImageCache from the Gallery20498/gallery_10 asset folder. Being static, it holds the
     * activity only through the click listener passed in.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        int photoArrayResId = R.array.Gallery20498_photo_index_files;
        private int thumbnailSize;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int desiredThumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayResId);
            thumbnailSize = desiredThumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                String assetPath;
                // The view's tag is set to the expected asset path before loading; when the cache
                // returns a drawable at once it is shown and the tag cleared, otherwise the image
                // is left to the callback created for this path and view.
                assetPath = "Gallery20498/gallery_10/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, assetPath);
                holder.thumbnail.setTag(assetPath);
                BitmapDrawable drawable = imageCache.loadDrawable(assetPath, callback);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated from index_grid_entry without attaching to the parent, which
            // RecyclerView does itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(view, thumbnailSize, clickListener);
        }

        /**
         * Sizes each thumbnail as a thumbnailSize square and routes taps and long-press menus back
         * to the activity by adapter position.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public ThumbnailViewHolder(View view, int thumbnailSize, ItemClickListener itemClickListener) {
                super(view);
                this.listener = itemClickListener;
                view.setOnClickListener(this);
                // No context menu is attached when neither wallpaper nor share is enabled, so a
                // long press then shows nothing.
                if (wallpaperAllowed || shareAllowed)
                    view.setOnCreateContextMenuListener(this);
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition can be NO_POSITION while the adapter is updating; the
                    // value is passed to onItemClick as is.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
            {
                // Each added item's id is this position and its group id the action, 1 for
                // wallpaper and 3 for share, which onContextItemSelected reads back.
                int index = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperAllowed)
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);

                if (shareAllowed)
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
            }

        }


    }

}
