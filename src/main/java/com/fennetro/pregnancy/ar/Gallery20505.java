/*
 * Shows a grid of photos bundled in the app's assets, opens a detail activity on tap, and offers a
 * long-press menu to set a photo as wallpaper or share it. The wallpaper path first makes sure
 * WRITE_EXTERNAL_STORAGE is granted, asking directly or after a rationale dialog driven by
 * StoragePermissionListener; onRequestPermissionsResult then resumes it. On API 9 and up, or when
 * WallpaperSupport.useChooser() is true, the photo is copied into the public Pictures folder,
 * mapped to a MediaStore URI and handed to a "Set as" chooser. Otherwise it is streamed straight
 * to WallpaperManager, and wallpaperPending lets WallpaperSetReceiver show a success toast when
 * the system reports the change.
 */
package com.fennetro.pregnancy.ar;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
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

public class Gallery20505 extends AndromoActivity implements ItemClickListener {
    /**
     * Static so the static nested view holder can read it; together with wallpaperEnabled it
     * decides whether a long press opens a context menu at all.
     */
    private static boolean shareEnabled = true;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * -1 means "not resolved yet"; onCreate resolves it once.
     */
    int themeId = -1;
    /**
     * Shared by every instance of this screen; isParentReachable delegates to it.
     */
    private static AndromoActivity.NavigationChecker parentHelper = new AndromoActivity.NavigationChecker();
    /**
     * Evaluated once, when the class loads; it gates the wallpaper menu entry, setAsWallpaper and
     * openWithPicker.
     */
    private static boolean wallpaperEnabled = !com.fennetro.pregnancy.ar.FeatureFlags.isWallpaperDisabled();
    private int selectedIndex = -1;
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared either on IOException
     * or by the receiver after its toast, so only this screen's own direct writes produce the
     * success message.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();



    /**
     * Copy the image to the public pictures folder and return the file URI of the copy.
     * @param assetIndex the index of the photo
     * @param exportAsWallpaper true to name the copy "wallpaper"
     */
    private Uri exportImage(int assetIndex, boolean exportAsWallpaper) {
        // An empty path means the resource array holds a blank entry at this index, and nothing is
        // exported.
        String assetPath = getPhotoPath(assetIndex);
        Uri result = null;
        File targetFile = null;

        if (assetPath != "") {
            Resources resources = getResources();
            AssetManager assetManager = resources.getAssets();

            Uri picUri = Uri.parse(assetPath);
            if (picUri != null) {
                String rootName = picUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "baby.png" gives ".png"; the name is assumed
                // to contain one.
                String extension = rootName.substring(rootName.lastIndexOf("."));

                // Wallpaper exports replace the base name but keep the extension, so repeated
                // exports land as wallpaper.png, wallpaper1.png and so on through uniqueFileUrl.
                if (exportAsWallpaper) {
                    if (rootName != null && !"".equals(rootName)) {
                        extension = rootName.substring(rootName.lastIndexOf("."));
                        rootName = "wallpaper";
                    } else {
                        rootName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (rootName == null || "".equals(rootName)) {
                        rootName = "image";
                        extension = ".jpg";
                    }
                }

                // create the folder if it doesn't exist yet
                File rootDir = null;

                // getExternalStoragePublicDirectory arrived in API 8 (FROYO); older builds
                // assemble the same Pictures path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    rootDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"الحمل والولادة وحاسبة الحمل");
                } else {
                    rootDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "الحمل والولادة وحاسبة الحمل");
                }

                // mkdirs also creates any missing parent folders.
                if (!rootDir.exists()) {
                    rootDir.mkdirs();
                }

                // The copy gets the first name in the folder that no existing file uses.
                String uniqueFileUrl = rootDir.getAbsolutePath();
                if (uniqueFileUrl != null) {
                    uniqueFileUrl = uniqueFileUrl(uniqueFileUrl, rootName, extension);
                }

                if (uniqueFileUrl != null) {
                    Uri targetUri = Uri.parse(uniqueFileUrl);
                    if (targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }

                    result = targetUri;
                }

                if (targetFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; otherwise it throws, and the IOException is logged below.
                        AssetFileDescriptor source = assetManager.openFd(assetPath);
                        copyAsset(source, targetFile);

                        // inform the media scanner of the newly saved file/folder
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // The scan runs asynchronously, so getMediaUri, called right after, may
                        // not find the row yet and then inserts one itself.
                        mediaScanIntent.setData(result);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    private static Uri getMediaUri(Context context, File file) {

        final String path = file.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{ path }, null);
        if (cursor != null && cursor.moveToFirst()) {
            // If found, the file is in the media database
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        // Reached when the query matched nothing; the cursor still has to be closed.
        if (cursor != null)
            cursor.close();
        if (file.exists()) {
            // If not found but the file exists, make a new database entry
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        // Maybe the file doesn't exist yet
        return null;
    }


    /**
     * Find a file URL that does not conflict with the name of any existing
     * files, given the path, the base filename, and the extension,
     *
     * Uses the given path and the base filename to construct a
     * candidate filename.  Then checks if that filename (including the extension)
     * already exists, and appends a number to the base filename if it does.
     *
     * For example:
     *
     * Start with:
     *         path     = /mnt/sdcard/
     *         file     = Picture
     *         ext      = .jpg
     *
     * Construct the candidate pathname.
     * In this example:
     *         /mnt/sdcard/Picture.jpg
     *
     * If that file exists, construct a new candidate url by
     * appending a number to the original name, and see if that exists
     * eg:
     *         /mnt/sdcard/Picture1.jpg
     *
     * Loop until a file doesn't exist.
     *
     * Return the candidate filename if we find one that doesn't exist.
     *
     * @return the url, if a non-conflicting one can be found.
     */
    private static String uniqueFileUrl(String path,
                                       String file,
                                       String ext) {
        // We loop through, testing with larger suffix numbers until
        // we find a file that doesn't already exist.
        int suffix = 0;

        // With path "/p", file "wallpaper" and ext ".jpg": the first try is /p/wallpaper.jpg; if
        // that exists, suffix 1 gives /p/wallpaper1.jpg, and the loop keeps counting until a name
        // is free.
        String fullFileName = file + ext;

        File testFile = new File(path, fullFileName);

        while (testFile.exists()) {
            suffix++;
            fullFileName = file + suffix + ext;
            testFile = new File(path, fullFileName);
        }

        return "file://" + path + File.separator + fullFileName;
    }

    /**
     * Copy the bytes of an asset into the given file
     */
    private static void copyAsset(AssetFileDescriptor descriptor, File file) throws IOException {
        // Both streams start as null so the finally block closes only the ones that were actually
        // opened.
        InputStream in = null;
        OutputStream out = null;

        try {
            // Copies in 8 KB chunks; read returns -1 at end of stream, and each write uses the
            // count actually read, so a short final chunk is not padded.
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            int count;
            while ((count = in.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so exportImage sees the failure and skips the media scan.
            throw e;
        } finally {
            // Closing the BufferedOutputStream flushes its last buffered bytes; without the close
            // the copy could be left truncated.
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds the asset path for a photo from the photo_files array, e.g. entry "a.jpg" becomes
     * "Gallery20505/gallery_17/a.jpg". A blank entry yields "", and an index outside the array
     * throws ArrayIndexOutOfBoundsException. The adapter draws thumbnails from a separate array,
     * so the two arrays must line up position by position.
     */
    private String getPhotoPath(int index) {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery20505_photo_files);
        String result = "";

        if (!"".equals(photoFiles[index])) {
            result = "Gallery20505/gallery_17" + "/" + photoFiles[index];
        }
        return result;
    }

    /**
     * Set the given photo as the wallpaper.
     */
    private void setAsWallpaper(int index) {
        // The menu entry is already hidden when wallpapers are disabled; this check also covers
        // the permission callback path.
        if (!wallpaperEnabled) {
            return;
        }
        // GINGERBREAD is API 9; from there on, and whenever WallpaperSupport.useChooser() is true,
        // the system "Set as" chooser is used instead of writing the wallpaper directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser()) {
            openWithPicker(index);
        } else {
            String assetPath = getPhotoPath(index);
            if (assetPath != "") {
                try {
                    // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast, which
                    // can arrive as soon as the wallpaper changes, finds it true.
                    wallpaperPending = true;
                    Resources resources = getResources();
                    AssetManager assetManager = resources.getAssets();
                    InputStream is = assetManager.open(assetPath);
                    WallpaperManager.getInstance(this).setStream(is);
                    is.close();
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    // On failure the flag is reset so a later wallpaper change made elsewhere does
                    // not show a success toast.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Opens the image with the "set image as" option.
     * @param index the index of the image that should be opened
     */
    private void openWithPicker(int index) {
        // Exports the photo to the Pictures folder, resolves its MediaStore URI and offers it
        // through an ACTION_ATTACH_DATA chooser. If no activity can take the intent, it falls back
        // to WallpaperSupport or to writing the wallpaper directly.
        if (!wallpaperEnabled) {
            return;
        }
        String assetPath = getPhotoPath(index);
        if (assetPath != "") {

            // Set up intent and launch chooser
            Uri pictureUri = exportImage(index, wallpaperEnabled);

            // wallpaperEnabled is true here because of the early return, so the copy is named
            // "wallpaper". If no MediaStore URI can be obtained, the method ends without any
            // feedback.
            Uri mediaUri = getMediaUri(this, new File(pictureUri.getPath()));
            if (mediaUri != null) {
                // ACTION_ATTACH_DATA is the system "Set as" action; the extra "mimeType" repeats
                // the type for handlers that read that key.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(mediaUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // Gives the chosen handler temporary read and write access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the chooser and its target run in their own task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();

                try {
                    // ActivityNotFoundException means no installed activity handles the intent.
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // Start the wallpaper picker instead
                    if (WallpaperSupport.hasFallback()) {
                        // When WallpaperSupport has a fallback, it is shown instead of the direct
                        // write below.
                        WallpaperSupport.showFallback(this);
                    } else {
                        try {
                            String path = getPhotoPath(index);
                            if (path != "") {
                                try {
                                    // Same direct write as setAsWallpaper's branch for old APIs,
                                    // with the same pending-flag handling.
                                    wallpaperPending = true;
                                    Resources resources = getResources();
                                    AssetManager assetManager = resources.getAssets();
                                    InputStream is = assetManager.open(path);
                                    WallpaperManager.getInstance(this).setStream(is);
                                    is.close();
                                    getActivityTitleForAnalytics();
                                } catch (IOException ex) {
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
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The detail activity is looked up by name, so a build without it makes taps do nothing.
     * CLEAR_TOP reuses an existing instance in the task, and the tapped position travels as
     * "index_position".
     */
    @Override
    public void onItemClick(int index) {
        try {
            Class contentClass = Class.forName("com.fennetro.pregnancy.ar.Gallery20505_Content");

            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);

            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            // No content activity for this gallery
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery20505_activity_title);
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
    protected boolean isParentReachable() {
        // Delegates to the shared NavigationChecker with the "material" key.
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Each menu item carries the adapter position as its item id and the action as its group id: 1
     * for wallpaper and 3 for share, as added in onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int index = menuItem.getItemId();
        if (index == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // The request code and position are stored because the permission answer
                    // arrives later, in onRequestPermissionsResult, which needs both to resume.
                    this.pendingRequestCode = 2;
                    this.pendingItemPosition = index;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        setAsWallpaper(pendingItemPosition);
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String message = getString(R.string.file_save_permission_request);
                        StoragePermissionListener fileSavePermissionListener = new StoragePermissionListener(this);
                        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, fileSavePermissionListener).setNegativeButton(android.R.string.cancel, fileSavePermissionListener).create().show();
                    } else {
                        // Request code 2 is the one handled in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                    }
                }
                // The event counts as handled even when wallpapers are disabled.
                return true;
            // Group 2 is consumed without any action; onCreateContextMenu never adds items to it.
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        // Shares through the app's asset content provider, with the asset path
                        // appended, so no copy is made first. The type is always declared as
                        // image/jpeg.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");

                        String assetPath = getPhotoPath(index);
                        if (assetPath != "") {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.fennetro.pregnancy.ar.provider.FileAssetProvider/"+assetPath));
                            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                        }
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;

            default:
                return super.onContextItemSelected(menuItem);
        }
    }

    /**
     * Lays out the grid based on screen size, attaches the adapter, and loads an ad into
     * contentAdLayout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the wallpaper receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        //determine current theme Id
        if (themeId == -1) {
            // Only resolved while still at its unset value of -1.
            themeId = ThemeResolver.resolve(this);
        }

        //set up toolbar title
        this.setToolbarTitle(R.string.Gallery20505_activity_title);

        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Columns are about a third of the shorter screen side, and the count is rounded up.
            // For 1080x1920: min(360, 640) = 360, 1080/360 = 3 with no remainder, so width stays
            // 360. For 1920x1080: 360, 1920/360 = 5, but 5 < 5.33, so 6 columns of 1920/6 = 320.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth()/columnWidth;
            if(columnCount < (double)display.getWidth()/columnWidth) {
                columnCount += 1;
            }
            columnWidth = display.getWidth()/columnCount;

            // Item changes never resize the RecyclerView itself, which lets it skip full
            // relayouts.
            this.recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case LIST_LAYOUT:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case GRID_LAYOUT:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(layoutManager);
            // columnWidth becomes the thumbnail side, so square cells fill each row exactly.
            this.adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == GRID_LAYOUT) {
                // Spacing is added only between grid cells.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            this.recyclerView.setAdapter(adapter);
        }

        // onDelayedAdLoad repeats this call for the same container.
        AdLoader.loadAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the wallpaper receiver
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
     * Code 2 matches the request from onContextItemSelected and StoragePermissionListener. An
     * empty grantResults array (a cancelled request) or a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemPosition);
                }
                break;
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

    /**
     * Inner, not static, so it can read and clear the activity's wallpaperPending flag.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        /**
         * Shows the success toast only for wallpapers this screen wrote directly, then clears the
         * flag so changes made by other apps stay silent.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Feeds thumbnails to the grid from the photo_index_files array through the shared ImageCache.
     * Each cell is sized to thumbSize, and clicks and context menus go through the given listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        int photoArrayId = R.array.Gallery20505_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private ItemClickListener clickListener;
        private int thumbSize;

        public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);

            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // Blank entries are counted too, so the count matches positions in the photo arrays.
            return this.photoFiles.length;
        }

        /**
         * The view's tag records which path it is waiting for while the cache loads it; on a cache
         * hit the drawable is set at once and the tag cleared.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                           int position) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null){
                String path = "Gallery20505/gallery_17"  + "/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, path);
                holder.thumbnail.setTag(path);
                BitmapDrawable bmp = this.imageCache.loadDrawable(path, callback);
                if (bmp != null) {
                    holder.thumbnail.setImageDrawable(bmp);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * attachToRoot is false because RecyclerView attaches the view itself.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup viewGroup,
                int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.index_grid_entry,
                    viewGroup,
                    false);
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }

        /**
         * Each cell sets up its click and long-press handling and sizes the thumbnail as a
         * thumbSize square.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener,
                View.OnCreateContextMenuListener {
            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int thumbSize, ItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // With both wallpaper and share disabled, a long press opens no menu.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            /**
             * getAdapterPosition can be NO_POSITION (-1) during a layout pass; it is passed on
             * unchanged.
             */
            @Override
            public final void onClick(View view) {

                if (clickListener != null) {
                    final int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }

            }

            /**
             * The position is stored as the item id, and the group ids 1 and 3 are what
             * onContextItemSelected switches on.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu,
                                                  View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Both are computed in onCreate before the layout manager and adapter are created.
     */
    private int columnWidth = 0;
    private int columnCount = 0;

    private int layoutType = GRID_LAYOUT;
    private static final int GRID_LAYOUT = 1;
    private static final int LIST_LAYOUT = 0;
    /**
     * Remembers which photo to use once the permission answer comes back.
     */
    private int pendingItemPosition;
    /**
     * Package-private so StoragePermissionListener can reuse it as the request code.
     */
    int pendingRequestCode;

}
