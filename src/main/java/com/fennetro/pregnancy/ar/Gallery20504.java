/*
 * Shows a grid of bundled asset photos and lets the user open one, share it, or set it as
 * wallpaper. onCreate sizes square thumbnails from the display, builds a RecyclerView backed by
 * PhotoGalleryAdapter, and registers a receiver for wallpaper-change broadcasts. Tapping a cell
 * starts the photo content activity with its position, while a long press builds a context menu
 * whose item id is the adapter position and whose group id picks the action. The wallpaper action
 * first secures external-storage write permission, keeping the position in selectedPosition until
 * the permission result arrives. It then either copies the asset into the public Pictures folder
 * and offers its MediaStore URI to a "set as" chooser, or writes the asset straight to
 * WallpaperManager, with wallpaperPending linking that write to the receiver's success toast.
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

public class Gallery20504 extends AndromoActivity implements ItemClickListener {

  /**
   * Evaluated once when the class loads, and shared with the static nested view holder, which
   * reads it to decide whether to offer the wallpaper menu item.
   */
  private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
  /**
   * Read by both the view holder and onContextItemSelected; nothing in this class changes it.
   */
  private static boolean shareEnabled = true;

  private static AndromoActivity.NavigationChecker navigationHelper = new AndromoActivity.NavigationChecker();

  PhotoGalleryAdapter adapter;

  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  /**
   * -1 marks the theme as not yet resolved; onCreate resolves it only in that case.
   */
  int themeId = -1;

  /**
   * Set to 2 just before a permission request so the rationale dialog's listener sends the same
   * code that onRequestPermissionsResult handles.
   */
  int permissionRequestCode;
  /**
   * The permission result callback carries no item position, so the chosen position is stored here
   * and read again once permission is granted.
   */
  private int selectedPosition;
  private int lastIndex = -1;
  /**
   * Raised just before a direct WallpaperManager write and lowered on failure or when the change
   * broadcast arrives, so only wallpapers this activity wrote produce the success toast.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

  private int thumbnailSize = 0;
  private int spanCount = 0;

  // 0 = LinearLayoutManager
  // 1 = GridLayoutManager
  private int layoutType = 1;

  private Uri exportPhotoToPictures(int index, boolean isWallpaper) {
    Uri uri;
    File photoFile = null;

    String assetPath = getPhotoAssetPath(index);

    if (assetPath != "") {

      Uri assetUri = Uri.parse(assetPath);
      if (assetUri != null) {
        String fileName = assetUri.getLastPathSegment();
        // The extension includes the dot, e.g. ".png".
        String extension = fileName.substring(fileName.lastIndexOf("."));

        if (isWallpaper) {
          // Save as wallpaper.jpg
          if ((fileName != null) && (!"".equals(fileName))) {
            extension = fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          } else {
            fileName = "wallpaper";
            extension = ".jpg";
          }
        } else {
          // Save as image.jpg
          if ((fileName == null) || ("".equals(fileName))) {
            fileName = "image";
            extension = ".jpg";
          }
        }

        File publicDir;
        // FROYO (API 8) and later have the public Pictures directory call; older releases build
        // the same path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          publicDir = new File(Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_PICTURES), File.separator + "الحمل والولادة وحاسبة الحمل");
        } else {
          publicDir =
              new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
                  + "الحمل والولادة وحاسبة الحمل");
        }

        // Creates the folder on the first export.
        if (!publicDir.exists()) {
          publicDir.mkdirs();
        }
        String baseUri = publicDir.getAbsolutePath();
        if (baseUri != null) {
          // A counter is appended to the name so an earlier export is never overwritten.
          baseUri = buildUniqueFileUri(baseUri, fileName, extension);
        }
        if (baseUri != null) {
          uri = Uri.parse(baseUri);
          if (uri != null) {
            photoFile = new File(uri.getPath());
          }
        } else {
          uri = null;
        }

        if (photoFile != null) {
          try {
            copyAssetToFile(getResources().getAssets().openFd(assetPath), photoFile);
            // Asks the media scanner to index the new file so gallery apps and the MediaStore
            // lookup in getMediaStoreUri can see it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        return uri;
      }

    }
    return null;
  }

  /**
   * Finds the MediaStore row whose DATA column equals the file's absolute path and returns a
   * content URI ending in that row's _ID. When no row exists yet, for example because the scanner
   * has not run, it inserts one for a file that exists on disk, and it returns null for a missing
   * file.
   */
  private static Uri getMediaStoreUri(Context context, File mediaFile) {
    String filePath = mediaFile.getAbsolutePath();
    Cursor cursor =
        context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[]{MediaStore.Images.Media._ID},
            MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
    if (cursor != null && cursor.moveToFirst()) {
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
      cursor.close();
      return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
    } else {
      if (cursor != null)
        cursor.close();
      if (mediaFile.exists()) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      } else {
        return null;
      }
    }
  }

  private static String buildUniqueFileUri(String fileDir, String fileBaseName, String fileExtension) {
    int index = 0;
    String fileName = fileBaseName + fileExtension;
    File file = new File(fileDir, fileName);
    while (file.exists()) {
      ++index;
      fileName = fileBaseName + index + fileExtension;
      file = new File(fileDir, fileName);
    }

    return "file://" + fileDir + File.separator + fileName;
  }

  /**
   * Streams the asset into the file in 8 KB chunks and closes both streams in finally; closing the
   * buffered output flushes its last bytes. Errors are logged and then rethrown to the caller.
   */
  private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException {
    InputStream input = null;
    OutputStream output = null;
    try {
      input = new BufferedInputStream(asset.createInputStream());
      output = new BufferedOutputStream(new FileOutputStream(file));

      byte[] buffer = new byte[8192];
      int r;
      // read returns -1 at the end of the asset and otherwise the count of bytes to write.
      while ((r = input.read(buffer)) != -1) {
        output.write(buffer, 0, r);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (input != null) {
          input.close();
        }
        if (output != null) {
          output.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Maps a position to its full asset path through the photo_files array, and returns "" when that
   * entry is empty. Thumbnails come from a separate array in the same directory, so both arrays
   * must list photos in the same order for positions to match.
   */
  private String getPhotoAssetPath(int index) {
    String ret = "";

    String[] assetArray = getResources().getStringArray(R.array.Gallery20504_photo_files);
    if (!"".equals(assetArray[index])) {
      ret = "Gallery20504/gallery_16/" + assetArray[index];
    }

    return ret;
  }

  /**
   * Runs after write permission is settled. On API 9 and later, or when the chooser is requested,
   * it hands off to setAsImage; otherwise it writes the asset directly.
   */
  private void setAsWallpaper(int index) {
    if (!wallpaperEnabled) {
      return;
    }
    // On API 9 and later, or when WallpaperSupport.useChooser() holds, the image goes to the
    // system "set as" chooser instead of being written to WallpaperManager here.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser()) {
      setAsImage(index);
      return;
    }
    String imagePath = getPhotoAssetPath(index);

    if (imagePath != "") {
      InputStream input;
      try {
        // Raised before the write because the change broadcast can arrive as soon as the wallpaper
        // changes.
        wallpaperPending = true;
        input = getResources().getAssets().open(imagePath);
        WallpaperManager.getInstance(this).setStream(input);
        input.close();
        getActivityTitleForAnalytics();
      } catch (IOException e) {
        wallpaperPending = false;
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        return;
      }

    }
  }

  /**
   * Exports the photo, resolves its MediaStore URI and offers it to any app that handles
   * ACTION_ATTACH_DATA. Since wallpaperEnabled must be true to get past the first check, the
   * export always uses the "wallpaper" base name. Nothing is shown when no MediaStore URI can be
   * found.
   */
  private void setAsImage(int index) {
    if (!wallpaperEnabled) {
      return;
    }
    String photoPath = getPhotoAssetPath(index);

    if (photoPath != "") {

      Uri photoUri = exportPhotoToPictures(index, wallpaperEnabled);
      Uri mediaUri = getMediaStoreUri(this, new File(photoUri.getPath()));
      if (mediaUri != null) {

        Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        setAsIntent.setDataAndType(mediaUri, "image/*");
        setAsIntent.putExtra("mimeType", "image/*");
        // The grant flags let the chosen app open the content URI.
        setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent chooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getActivityTitleForAnalytics();
        // When no app can receive the chooser, it falls back to the wallpaper picker if one is
        // available, otherwise to a direct WallpaperManager write of the asset.
        try {
          startActivity(chooser);
        } catch (ActivityNotFoundException e) {
          // No "set as" activity exists.
          if (WallpaperSupport.hasFallback()) {
            // If a wallpaper picker is available, open it.
            WallpaperSupport.showFallback(this);
          } else {
            // Otherwise, set the wallpaper directly from the asset.
            try {
              if (photoPath != "") {
                InputStream input;
                try {
                  wallpaperPending = true;
                  input = getResources().getAssets().open(photoPath);
                  WallpaperManager.getInstance(this).setStream(input);
                  input.close();
                  getActivityTitleForAnalytics();
                } catch (IOException ex) {
                  wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  return;
                }

              }
            } catch (NullPointerException npe) {

            }

          }
        }

      }
    }
  }

  /**
   * Loads the content activity class by name at runtime, so a missing class makes the tap do
   * nothing. The position travels as the "index_position" extra, and CLEAR_TOP reuses an instance
   * already on the back stack.
   */
  @Override
  public final void onItemClick(int index) {
    // Open the photo content activity
    try {
      Class activityClass = Class.forName("com.fennetro.pregnancy.ar.Gallery20504_Content");
      Intent contentActivityIntent = new Intent(Gallery20504.this, activityClass);
      contentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      contentActivityIntent.putExtra("index_position", index);
      ActivityLauncher.start(this, contentActivityIntent);
    } catch (ClassNotFoundException e) {

    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery20504_activity_title);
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
    // Asks the shared navigation helper whether the parent screen can be reached, passing the
    // "material" key.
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

  /**
   * The item id holds the adapter position set in onCreateContextMenu, and the group id picks the
   * action: 3 shares, 1 sets wallpaper, and 2 is consumed without doing anything. A NO_POSITION
   * (-1) id and unknown groups go to the superclass.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id != RecyclerView.NO_POSITION) {
      switch (item.getGroupId()) {
        case 3:
          if (shareEnabled) {
            Intent shareIntent = null;
            if (shareEnabled) {
              shareIntent = new Intent(Intent.ACTION_SEND);
              shareIntent.setType("image/jpeg");

              String imagePath = getPhotoAssetPath(id);
              if (imagePath != "") {
                Uri uri = Uri.parse("content://com.fennetro.pregnancy.ar.provider.FileAssetProvider/" + imagePath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
              } else {
                shareIntent = null;
              }
            }
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
          }
          // The event counts as handled even when there was nothing to share.
          return true;
        case 2:
          return true;
        case 1:
          if (!wallpaperEnabled) {
            return true;
          }
          // selectedPosition is stored before any permission prompt because the request finishes
          // asynchronously in onRequestPermissionsResult.
          permissionRequestCode = 2;
          selectedPosition = id;
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
            // When the user has already declined once, a rationale dialog is shown first; the
            // request goes out only on OK, and Cancel ends the action.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              String permissionRationale = getString(R.string.file_save_permission_request);
              DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  if (which == DialogInterface.BUTTON_POSITIVE) {
                    ActivityCompat.requestPermissions(Gallery20504.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                  }
                }
              };
              new AlertDialog.Builder(this).setMessage(permissionRationale).setPositiveButton(android.R.string.ok, onClickListener)
                  .setNegativeButton(android.R.string.cancel, onClickListener).create().show();
            } else {
              // Uses the same code 2 that onRequestPermissionsResult handles.
              ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
          } else {
            setAsWallpaper(selectedPosition);
          }
          return true;
        default:
          return super.onContextItemSelected(item);
      }
    } else {
      return super.onContextItemSelected(item);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registered here and unregistered in onDestroy; the two calls must stay paired, or the
    // receiver leaks or the unregister call throws.
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, intentFilter);

    if (themeId == -1) {
      themeId = ThemeResolver.resolve(this);
    }

    setToolbarTitle(R.string.Gallery20504_activity_title);

    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    if (recyclerView != null) {
      // Size thumbnails so that a whole number of them fills the screen width
      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Cells are a third of the shorter side, and the column count is rounded up so that they
      // shrink to fill the width exactly. On 1080x1920 that gives min(360, 640) = 360 and 3
      // columns of 360. On 1920x1080, 1920/360 = 5.33 gives 6 columns, and the size becomes 1920/6
      // = 320.
      thumbnailSize = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
      spanCount = display.getWidth() / thumbnailSize;

      if (display.getWidth() / (double) thumbnailSize > spanCount) {
        spanCount = spanCount + 1;
      }
      thumbnailSize = display.getWidth() / spanCount;

      recyclerView.setHasFixedSize(true);

      // layoutType is fixed at 1, so a grid with spanCount columns is used.
      switch (layoutType) {
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          layoutManager = new GridLayoutManager(this, spanCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
      }

      recyclerView.setLayoutManager(layoutManager);
      adapter = new PhotoGalleryAdapter(this, thumbnailSize, this);
      // Spacing is added only between grid cells.
      switch (layoutType) {
        case 1:
          recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }

      recyclerView.setAdapter(adapter);
    }


    // The ad is loaded into the content ad container here and again when a delayed ad load fires.
    LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(Gallery20504.this, contentAdLayout);

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(Gallery20504.this, contentAdLayout);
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

  /**
   * grantResults can be empty when the request is interrupted, and in that case nothing happens.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 2:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(selectedPosition);
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
    setContentView(R.layout.photo_index_main);
  }

  /**
   * Static, so it holds no reference to the activity beyond the listener it is given. One cell is
   * created for each entry in the photo index array, and each cell's thumbnail is loaded through
   * the shared ImageCache.
   */
  public static final class PhotoGalleryAdapter extends RecyclerView.Adapter {
    String[] photoFileNames;
    Resources resources;
    private final LayoutInflater inflater;
    private ImageCache imageCache = null;
    int photoIndexArrayRes = R.array.Gallery20504_photo_index_files;
    private ItemClickListener itemClickListener;
    private int thumbnailSize;

    public PhotoGalleryAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) {
      inflater = LayoutInflater.from(context);

      this.imageCache = ImageCache.getInstance(context);

      this.resources = context.getResources();

      // The order of this array defines the adapter positions used by clicks, sharing and
      // wallpaper.
      this.photoFileNames = resources.getStringArray(photoIndexArrayRes);

      this.thumbnailSize = thumbnailSize;

      this.itemClickListener = itemClickListener;
    }

    @Override
    public final int getItemCount() {
      return photoFileNames.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      PhotoGalleryAdapter.PhotoViewHolder thisHolder = (PhotoGalleryAdapter.PhotoViewHolder) viewHolder;
      if (thisHolder != null && thisHolder.thumbnail != null) {
        String assetTree = "Gallery20504";
        String assetDir = "gallery_16";
        // The thumbnail path is built the same way as getPhotoAssetPath, e.g.
        // "Gallery20504/gallery_16/<name>".
        String thumbPath = assetTree + "/" + assetDir + "/" + photoFileNames[position];
        ImageLoadCallback viewCallback = new ImageLoadCallback(thisHolder.thumbnail, thumbPath);
        // The tag holds the path while a load is outstanding, and it is cleared once a cached
        // drawable is set directly.
        thisHolder.thumbnail.setTag(thumbPath);
        BitmapDrawable cachedDrawable = imageCache.loadDrawable(thumbPath, viewCallback);

        if (cachedDrawable != null) {
          thisHolder.thumbnail.setImageDrawable(cachedDrawable);
          thisHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      Context context = viewGroup.getContext();

      // attachToRoot must be false because RecyclerView attaches the item view itself.
      View itemView = LayoutInflater.from(context).inflate(R.layout.index_grid_entry, viewGroup, false);

      return new PhotoGalleryAdapter.PhotoViewHolder(itemView, thumbnailSize, itemClickListener);
    }

    /**
     * Forces each thumbnail to a thumbnailSize square and forwards taps to the listener. The
     * context menu listener is set only when sharing or wallpaper is enabled.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      private ItemClickListener itemClickListener;

      public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener itemClickListener) {
        super(itemView);

        this.itemClickListener = itemClickListener;
        itemView.setOnClickListener(this);
        if (wallpaperEnabled || shareEnabled) {
          itemView.setOnCreateContextMenuListener(this);
        }

        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }
      }

      @Override
      public final void onClick(View view) {
        if (itemClickListener != null) {
          // getAdapterPosition can be NO_POSITION (-1) while an item is being removed, and the
          // listener receives it unchanged.
          int position = getAdapterPosition();
          itemClickListener.onItemClick(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The position becomes the item id, and the group ids 1 and 3 match the cases in
        // onContextItemSelected.
        int index = getAdapterPosition();

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
          menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, index, 0, R.string.photo_context_menu_share);
        }
      }

    }
  }

  /**
   * An inner class so that it can read and clear the activity's wallpaperPending flag. Changes
   * made through the chooser or by other apps leave the flag unset and show no toast.
   */
  final class WallpaperChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
}
