/*
 * Shows bundled photo assets as a grid (or list) of thumbnails and lets each one be opened, set as
 * wallpaper or shared. onCreate sizes the thumbnails from the display and wires up PhotoAdapter.
 * Its view holders send taps to onItemClick and long-press menu choices to onContextItemSelected.
 * The wallpaper path stores the position in pendingPosition and checks storage permission,
 * possibly via RationaleDialogListener and onRequestPermissionsResult. It then either copies the
 * asset to public storage and offers an attach-data chooser, or writes the asset straight to
 * WallpaperManager. wallpaperPending links a direct write to WallpaperReceiver, which is
 * registered in onCreate and unregistered in onDestroy.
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

public class Gallery20503 extends AndromoActivity implements ItemClickListener {

    /**
     * Computed once when the class loads and read by both the activity and the static view holder,
     * so it decides whether the wallpaper menu entry exists at all.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;

    /**
     * One static checker shared by every instance of this screen; it is used only by
     * isParentReachable.
     */
    private static NavigationChecker helper = new NavigationChecker();
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;

    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 means the theme is not resolved yet; onCreate resolves it only in that case.
     */
    int themeId = -1;
    /**
     * Request code that RationaleDialogListener passes when it asks for permission. It is set to 2
     * before the wallpaper check so that the answer lands in case 2 of onRequestPermissionsResult.
     */
    int pendingRequestCode;
    private int lastPosition = -1;
    /**
     * True only between a direct WallpaperManager write and the next wallpaper-changed broadcast.
     * This lets WallpaperReceiver show its toast only for changes started here.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Remembers the long-pressed position while a permission dialog is open, because the result
     * callback does not carry it.
     */
    private int pendingPosition;
    /**
     * Both values are set in onCreate from the display size; they stay 0 if the recycler view is
     * missing.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    // 0 = linear list, 1 = grid
    private int layoutMode = 1;

    private Uri saveWallpaperImage(int position, boolean forWallpaper) {
        String fileName = getPhotoPath(position);
        if (fileName != "") {
            Uri fileUri = Uri.parse(fileName);
            String baseFileName = null;
            String extension = ".jpg";

            if (fileUri != null) {
                String lastSegment = fileUri.getLastPathSegment();
                // The extension is everything from the last dot of the asset's name, so "a.png"
                // gives ".png".
                extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                // Wallpaper copies always use the base name "wallpaper"; other copies use the
                // asset's last path segment as the base.
                if (forWallpaper) {
                    baseFileName = "wallpaper";
                    if ((lastSegment != null) && !"".equals(lastSegment)) {
                        baseFileName = "wallpaper";
                        extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                    }
                } else {
                    baseFileName = "image";
                    if ((lastSegment != null) && !"".equals(lastSegment))
                        baseFileName = lastSegment;
                }


                File localPictureFile = null;
                File directory;
                // From Froyo on, the platform call supplies the public Pictures path; older builds
                // put that path together from the external storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
                    directory = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_PICTURES),
                            File.separator + "الحمل والولادة وحاسبة الحمل");
                else
                    directory = new File(
                            Environment.getExternalStorageDirectory()
                                    + File.separator + "Pictures"
                                    + File.separator + "الحمل والولادة وحاسبة الحمل");

                // Creates the folder on first use so that the copy below has somewhere to go.
                if (!directory.exists())
                    directory.mkdirs();

                String imageUrl = directory.getAbsolutePath();
                if (imageUrl != null) {
                    imageUrl = buildUniqueUrl(imageUrl,
                            baseFileName, extension);

                }
                Uri imageUri = null;

                if (imageUrl != null) {
                    imageUri = Uri.parse(imageUrl);
                    if (imageUri != null)
                        localPictureFile = new File(imageUri.getPath());

                }
                if (localPictureFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; otherwise it throws an IOException, which the catch below
                        // handles.
                        copyAssetToFile(getResources().getAssets().openFd(fileName),
                                localPictureFile);

                        if (imageUri != null) {
                            // The scan broadcast makes the new file show up in gallery apps, and
                            // findMediaUri can then find its MediaStore row.
                            Intent mediaScanIntent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    imageUri);

                            sendBroadcast(mediaScanIntent);

                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return imageUri;
            }
        }
        return null;
    }

    /**
     * Finds the MediaStore row whose _data column equals the file's absolute path and returns its
     * content Uri; for row id 42 that is the external images Uri plus "/42". If no row exists but
     * the file does, it inserts a row holding only the path. Otherwise it returns null.
     */
    private static Uri findMediaUri(final Context context, File imageFile) {
        Uri mediaUri = null;
        final String path = imageFile.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, "_data=? ",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int imageId = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Images.Media._ID));

            mediaUri = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""
                            + imageId);

        } else if (imageFile.exists()) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            mediaUri = context
                    .getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);

        }
        // The cursor is closed after both branches, so it stays open during a possible insert.
        if (cursor != null)
            cursor.close();

        return mediaUri;
    }

    private static String buildUniqueUrl(String folder, String baseFileName,
                                         String extension) {

        String finalName = baseFileName + extension;
        File file = new File(folder, finalName);
        int count = 0;

        while (file.exists()) {
            count++;
            finalName = baseFileName + count + extension;
            file = new File(folder, finalName);
        }
        return "file://" + folder + File.separator + finalName;
    }

    /**
     * Streams the asset into the file in 8K chunks. Any IOException is printed and rethrown to the
     * caller, and both streams are closed in the finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor,
                                        File file) throws IOException {

        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] data = new byte[8192]; // 8K chunk
            is = new BufferedInputStream(
                    assetFileDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));

            int read;
            // read returns -1 at end of stream. Only the bytes actually read are written, so a
            // short last chunk does not add leftover bytes from the previous one.
            while ((read = is.read(data)) != -1) {
                os.write(data, 0, read);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to "Gallery20503/gallery_15/<name>" using the photo_files array, or to
     * "" for an empty entry. A position outside the array throws ArrayIndexOutOfBoundsException.
     * The adapter takes its thumbnails from photo_index_files, so both arrays must list images in
     * the same order.
     */
    private String getPhotoPath(int position) {

        String[] files = getResources().getStringArray(
                R.array.Gallery20503_photo_files);
        String fileName = files[position];
        String activityFolder = "Gallery20503";
        if (!"".equals(fileName))
            return activityFolder + "/gallery_15" + "/" + fileName;
        else
            return "";
    }

    /**
     * On Gingerbread and later, or whenever WallpaperSupport asks for the chooser, the work goes
     * to openWallpaperChooser. Older builds stream the asset straight into WallpaperManager.
     */
    private void applyWallpaper(int position) {

        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                    || WallpaperSupport.useChooser()) {

                openWallpaperChooser(position);

            } else {
                String fileName = getPhotoPath(position);
                if (fileName != "") {
                    try {
                        // Set before setStream so that the broadcast the write triggers finds the
                        // flag already true; it is reset on failure so that no success toast
                        // follows.
                        wallpaperPending = true;
                        InputStream image = getResources().getAssets().open(fileName);
                        WallpaperManager.getInstance(this).setStream(image);
                        image.close();
                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Saves a "wallpaper" copy of the asset and looks up its MediaStore Uri. It then offers an
     * ACTION_ATTACH_DATA chooser so the user picks the app that applies it. If no app can handle
     * the intent, WallpaperSupport's fallback is used, or failing that a direct WallpaperManager
     * write.
     */
    private void openWallpaperChooser(int position) {
        if (wallpaperEnabled) {
            String fileName = getPhotoPath(position);
            if (fileName != "") {
                Uri imageUri = saveWallpaperImage(position, wallpaperEnabled);
                Uri mediaUri = findMediaUri(
                        this, new File(imageUri.getPath()));

                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the content Uri even without its own
                    // storage permission.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooseIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooseIntent);
                    } catch (ActivityNotFoundException e) {
                        // In this branch only the direct write below sets wallpaperPending, so a
                        // success toast can appear only after that write.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                        } else {
                            try {
                                if (fileName != "") {

                                    try {
                                        wallpaperPending = true;
                                        InputStream image = getResources()
                                                .getAssets().open(fileName);
                                        WallpaperManager.getInstance(this)
                                                .setStream(image);
                                        image.close();
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                                // do nothing
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the detail activity class by name and starts it with the tapped position as
     * "index_position". CLEAR_TOP finishes any activities above an existing instance of it. If the
     * class cannot be found, the tap is ignored.
     */
    @Override
    public final void onItemClick(int position) {
        {
            Class<?> cls = null;
            try {
                cls = Class.forName("com.fennetro.pregnancy.ar.Gallery20503_Content");
                Intent intent = new Intent(this, cls);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("index_position", position);
                ActivityLauncher.start(this, intent);
            } catch (ClassNotFoundException e) {
            }
        }

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery20503_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability of the parent screen is decided entirely by the shared checker with the key
        // "material".
        return helper.isReachable(this, "material");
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
     * The wallpaper-change receiver is registered here and must stay registered until onDestroy,
     * because a broadcast can arrive after this screen hands off to another app.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (themeId == -1)
            themeId = ThemeResolver.resolve(this);

        setToolbarTitle(R.string.Gallery20503_activity_title);

        recyclerView = (RecyclerView) (this.findViewById(R.id.recycler));

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay();

            int deviceWidth = display.getWidth();
            int deviceHeight = display.getHeight();
            // The starting thumbnail size is a third of the smaller screen side. For example, at
            // 1000x1920 that gives min(333, 640) = 333.
            thumbSize = Math.min(deviceWidth / 3, deviceHeight / 3);

            // 1000/333 gives 3 columns by integer division, but 3 < 3.003, so the count is raised
            // to 4. This rounding up means a thumbnail is never wider than that first estimate.
            columnCount = deviceWidth / thumbSize;
            if (columnCount < (double) deviceWidth / thumbSize)
                columnCount = columnCount + 1;

            // The size is then shrunk so that the columns exactly fill the width. In the example,
            // 1000/4 = 250; at 1080 wide it stays 360 with 3 columns.
            thumbSize = deviceWidth / columnCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // Unknown modes fall back to a single-column list, the same as mode 0.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The adapter receives this activity as its click listener, so taps come back to
            // onItemClick.
            adapter = new PhotoAdapter(this, thumbSize, this);

            // Spacing between cells is added only in grid mode.
            if (layoutMode == 1) {
                 RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(
                         this, 4.0F);
                 recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(adapter);

        }

        // onDelayedAdLoad repeats this load into the same container.
        LinearLayout contentAdContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdContainer);
    }

    /**
     * onCreateContextMenu stores the adapter position as the item id and the action as the group
     * id: 1 is wallpaper, 3 is share, and 2 is taken but does nothing. NO_POSITION and unknown
     * groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if ((position != RecyclerView.NO_POSITION)) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        pendingRequestCode = 2;

                        pendingPosition = position;
                        int permissionCheck = ContextCompat
                                .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // When the user has refused before, a dialog explains the request; its
                            // OK button makes the real request through RationaleDialogListener.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                RationaleDialogListener listener = new RationaleDialogListener(this);
                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create().show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // With permission already granted, the wallpaper is applied at once
                            // using the saved position.
                            applyWallpaper(pendingPosition);
                        }
                    }
                    return true;

                case 3:
                    // Sharing sends a content Uri made from the provider authority plus the asset
                    // path, so nothing is copied to storage first. The MIME type is always
                    // image/jpeg. An empty array entry means no chooser is shown.
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String fileName = getPhotoPath(position);
                            if (fileName != "") {
                                sendIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.fennetro.pregnancy.ar.provider.FileAssetProvider/"
                                                + fileName));
                                shareIntent = Intent.createChooser(sendIntent,
                                        getString(R.string.share_using));
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;

                case 2:
                    return true;

                default:
                    break;
            }

        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout contentAdContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdContainer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver twice, or one that was
        // never registered, throws IllegalArgumentException.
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
                // If request is cancelled, the result arrays are empty
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position saved before the dialog, because the permission result
                    // does not carry it.
                    applyWallpaper(pendingPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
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
     * Shows the success toast only when this screen wrote the wallpaper directly. Chooser-based
     * changes leave wallpaperPending false and show no toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();

                wallpaperPending = false;
            }
        }

    }

    /**
     * Binds one thumbnail per entry of photo_index_files, loaded through the shared ImageCache.
     * Every holder gets the square size and click listener passed in here.
     */
    public static final class PhotoAdapter extends
            RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        private int thumbSize;
        int fileArrayId = R.array.Gallery20503_photo_index_files;
        String[] fileNames;
        Resources resources;
        private ItemClickListener listener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(fileArrayId);
            thumbSize = thumbnailSize;
            listener = itemClickListener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder itemHolder = (PhotoViewHolder) holder;
            if ((itemHolder != null)
                    && (itemHolder.thumbnail != null)) {
                String fileName = "Gallery20503/gallery_15"
                        + "/"
                        + fileNames[position];
                // The tag holds the requested path while a load may still be running. A drawable
                // returned at once from the cache is shown right away, and the tag is cleared.
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(itemHolder.thumbnail, fileName);
                itemHolder.thumbnail.setTag(fileName);
                BitmapDrawable drawable = imageLoader.loadDrawable(fileName, imageLoadCallback);
                if (drawable != null) {
                    itemHolder.thumbnail.setImageDrawable(drawable);
                    itemHolder.thumbnail.setTag(null); // Cancel callback
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Each new row's thumbnail is sized by the holder, so rows never need resizing when
            // they are rebound.
            return new PhotoViewHolder(row, thumbSize, listener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;


            public PhotoViewHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one menu action is enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                // Thumbs
                thumbnail = (ImageView) itemView
                        .findViewById(R.id.thumbnail);
                if (thumbnail != null) {

                    // Forces each thumbnail into a size-by-size square so that cells match the
                    // computed column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));

                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition can return NO_POSITION (-1) while the layout is changing;
                    // that value is passed on to onItemClick unchanged.
                    int pos = getAdapterPosition();
                    listener.onItemClick(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id and the action becomes the group id, which is
                // exactly what onContextItemSelected reads back.
                int index = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    contextMenu.add(1, index, 0,
                            R.string.photo_context_menu_wallpaper);

                if (shareEnabled)
                    contextMenu.add(3, index, 0,
                            R.string.photo_context_menu_share);

            }
        }
    }
}
