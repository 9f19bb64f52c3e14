package com.fennetro.pregnancy.ar;

import android.Manifest;
import android.app.Dialog;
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

/**
 * Photo index screen: shows the gallery's asset images in a grid or list. A long press offers
 * wallpaper and share actions, and a receiver reports when a requested wallpaper change has
 * happened.
 */
public class Gallery20501 extends AndromoActivity implements ItemClickListener {
  private static AndromoActivity.NavigationChecker navigator = new AndromoActivity.NavigationChecker();
  /**
   * Read once when the class loads. It is shared by the activity and the static view holder, which
   * use it to decide which context menu actions exist.
   */
  private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
  private static boolean canShare = true;
  @Override
  protected boolean isDetailActivity() { return false; }
  @Override
  protected String getActivityTitleForAnalytics() {
      return getString(R.string.Gallery20501_activity_title);
  }
  @Override
  protected String getActivityTypeForAnalytics() {
      return "Photo Index";
  }
  int themeId = -1;
  
  private int lastPosition = -1;
  /** Set while a wallpaper change is expected, to show a confirmation on the broadcast. */
  private boolean wallpaperPending = false;

  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      // Registered on every create and unregistered in onDestroy, so the two calls must stay
      // paired.
      registerReceiver(wallpaperReceiver, filter);

      if (themeId == -1) {
          themeId = ThemeResolver.resolve(this);
      }
      
      setToolbarTitle(R.string.Gallery20501_activity_title);
      
      recyclerView = (RecyclerView) findViewById(R.id.recycler);
      if (recyclerView != null) {
        Display display = ((android.view.WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // The starting size is a third of the shorter screen side. For example, at 1080x1920 it is
        // min(360, 640) = 360, giving 3 columns and a 360 px thumb.
        thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        columnCount = display.getWidth() / thumbSize;

        // Rounds the column count up when the width is not an exact multiple of the thumb. For
        // example, at 1920x1080 the thumb is 360, so 1920/360 = 5.33 and the 5 columns become 6.
        if (columnCount < (double) display.getWidth() / thumbSize) {
          columnCount++;
        }
        
         // Shrinks the thumb so the columns fill the width, for example 1920/6 = 320 px. Integer
         // division may leave a few pixels unused at the edge.
         thumbSize = display.getWidth() / columnCount;

        //Use this setting to improve performance if you know that changes in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        
        // layoutMode starts at 1 and is not reassigned here, so the grid branch is the one taken.
        switch (layoutMode) {
          case 0:
              // The linear layout manager is used to simulate the list view-like behavior
              layoutManager = new LinearLayoutManager(this);
              break;
          case 1:
              // The grid layout manager is used to create the grid view-like behavior
              layoutManager = new GridLayoutManager(this, columnCount);
              break;
          default:
              layoutManager = new LinearLayoutManager(this);
              break;
        } 
        
        recyclerView.setLayoutManager(layoutManager);
        // The PhotoAdapter binds the data source (i.e. the strings array) to the views inside the list/grid
        adapter = new PhotoAdapter (this, thumbSize, this);
        // Include to spaces between the photos when in grid view
        if (layoutMode == 1) {
          // Space in dp.
          recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
        } 
        recyclerView.setAdapter(adapter);
      }

      AdLoader.loadAd(this, 
        (LinearLayout) findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onDelayedAdLoad() {
      super.onDelayedAdLoad();
      AdLoader.loadAd(this, 
        (LinearLayout) findViewById(R.id.contentAdLayout));
  }

  @Override
  protected void setContentView() {

      setContentView(R.layout.photo_index_main);
  }

  @Override
  protected boolean getHandleCustomWindowColor() { return false; }

  /**
   * Helper function to save image file to gallery.
   *
   * @param index   Index of image in the photo files array
   * @param forWallpaper Set to true if the asset is to be used as Wallpaper.
   *
   * @return File URI or null on failure.
   */
  private Uri saveImageAndGetUri(int index, boolean forWallpaper) {
      
    String imageFilename = getImagePath(index);
    AssetManager assetManager = null;
    AssetFileDescriptor assetFileDescriptor = null;
    // Empty entries in the photo array mean there is nothing to save, so null is returned.
    if (imageFilename != "") {

        File targetDir = null;
        Uri srcImageUri = Uri.parse(imageFilename);
        if (srcImageUri == null) {
          return null;
        }
        String assetPath = null;
        String fileName = null;
        String fileExt = null;
        String imageExt = null;

          // The file name must contain a dot. The kept extension includes it, for example "p1.png"
          // gives ".png".
          fileName = srcImageUri.getLastPathSegment();
          // Fetch the file extension from the asset file name.          
          imageExt = fileName.substring(fileName.lastIndexOf("."));
          
          // Wallpaper copies keep the extension but take the base name "wallpaper", so repeated
          // saves become wallpaper.png, wallpaper1.png and so on.
          if (forWallpaper) {
            if (fileName != null && !"".equals(fileName)) {
              fileExt = fileName.substring(fileName.lastIndexOf("."));
              // Use wallpaper instead of base filename.
              fileName = "wallpaper";              
              imageExt = fileExt;
            } else {
              fileName = "wallpaper";         
              imageExt = ".jpg"; // Default to jpg
            }
          } else {
            if (fileName == null || "".equals(fileName)) {
              // Use Image for the filename.
              fileName = "image";
              imageExt = ".jpg"; // Default to jpg
            }
          }

        assetPath = imageFilename;

        // FROYO is API 8, where getExternalStoragePublicDirectory first exists. Older releases
        // build the same Pictures subfolder path by hand.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            targetDir = new File (Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), File.separator + "الحمل والولادة وحاسبة الحمل");
            
        } else {
            String imageDirPath = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "الحمل والولادة وحاسبة الحمل";
            targetDir = new File(imageDirPath);
        }

        // Create a directory if one does not exist.
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        String targetDirPath = targetDir.getAbsolutePath();
        String targetFileUrl = null;
        File file = null;
        Uri fileUri = null;
        
        if (targetDirPath != null) {
          // Picks a name that does not exist yet, so earlier saves are never overwritten.
          targetFileUrl = uniqueFileUrl(targetDirPath, fileName, imageExt);
        }

        if (targetFileUrl != null) {
          // fileUri is assigned before the copy, so it is returned even if the copy below throws
          // an IOException.
          fileUri = Uri.parse(targetFileUrl);
          if (fileUri != null) {
            file = new File(fileUri.getPath());
          }
        }
        
        if (file != null) {
          try {

              Resources resources = getResources();
              assetManager = resources.getAssets();
              // openFd only works on assets stored uncompressed in the APK. For compressed assets
              // it throws, which lands in the catch below.
              assetFileDescriptor = assetManager.openFd(assetPath);

              // Copy the target file from the asset manager to the destination path.
              copyAssetToFile(assetFileDescriptor, file);

              // Asks the media scanner to index the new file so gallery apps can see it.
              Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
              mediaScanIntent.setData(fileUri);
              sendBroadcast(mediaScanIntent);
              
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

      return fileUri;
    }
    return null;
  }


  /**
   * Lookup the URI for the file in the media store or insert a new one if not found.
   */
  private static Uri findOrInsertMediaUri(Context context, File file) {

    Uri mediaUri = null;
      
          String absolutePath = file.getAbsolutePath();
          
          Cursor cursor = context.getContentResolver().query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[]{ MediaStore.Images.Media._ID}, // _ID is the image's ID in the media store
              MediaStore.Images.Media.DATA + "=? ",
              new String[]{ absolutePath }, null);

          if (cursor != null && cursor.moveToFirst()) {
              // The content URI is built from the row id. For example, _ID 42 gives
              // EXTERNAL_CONTENT_URI + "/42".
              int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
              mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
          } else if (file.exists()) {
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, absolutePath);
              mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }          
          if (cursor != null)
              cursor.close();

    return mediaUri;
  }

  /**
   * Builds a file URL in the parent directory whose file name does not exist yet,
   * appending a counter to the base name if needed.
   */
  private static String uniqueFileUrl(String parentPath, String fileName, String fileExt) {
    String newFileName = (fileName + fileExt);
    File file = new File(parentPath, newFileName);  
    int count = 0;
      
    while (file.exists()) {
      count++;
      newFileName = (fileName + (count) + fileExt);
      file = new File(parentPath, newFileName);
    }
      
    // Return as Url instead of File.
    return ("file://" + parentPath + File.separator + newFileName);
  }

  /*
   * Copies source AndroidAsset file to the target file.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File fileToWrite) throws IOException {
    InputStream inputStream = null;
    OutputStream outputStream = null;

    try {        
        byte[] buffer = new byte[8192];
        inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
        outputStream = new BufferedOutputStream(new FileOutputStream(fileToWrite));

        int bytesRead;    

        while ((bytesRead = inputStream.read(buffer)) != -1) {
          // Only bytesRead bytes are written, because the last chunk is usually shorter than the
          // buffer.
          outputStream.write(buffer, 0, bytesRead);       
        }

      }
      catch (IOException e) {
        e.printStackTrace();
        throw e;
      } finally {
        try {
          if (inputStream != null) {
            inputStream.close();
          }
          if (outputStream != null) {
            outputStream.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
          throw e;
        }
      }
  }
  
    
  /**
   * Maps a position in R.array.Gallery20501_photo_files to an asset path, or "" for an empty
   * entry. The index must be in range. Positions must line up with the adapter's
   * Gallery20501_photo_index_files array.
   */
  private String getImagePath(int index) {
    String assetPath = null;
    String imagePrefix= "Gallery20501/gallery_13/";
    String filename = null;
    String[] filenames;
    Resources resources = getResources();
    
    filenames = resources.getStringArray(R.array.Gallery20501_photo_files);
    filename = filenames[index];

    if (!"".equals(filename)) {
      assetPath = imagePrefix+filename;
    } else {
      assetPath = "";      
    }

    return assetPath;
  }

  /**
   * Sets supplied file name file as wallpaper.
   *
   * @param index index of the file name in the photo files array
   */
  @SuppressWarnings("deprecation")
  private void setAsWallpaper(int index) {
    
    if (canSetWallpaper) {
      
      // Use legacy method using WallpaperManager for v 8 and below.
      // For v9 and above, use the new improved method or if WallpaperSupport
      // shows that there is support for it.
      
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser()) {
        attachImageAsWallpaper(index);
      } else {

          String imageFilename = getImagePath(index);
          if (imageFilename != "") {
            try {
              // Mark as pending to catch confirmation broadcast.
              wallpaperPending = true;
              Resources resources = getResources();
              AssetManager assetManager = resources.getAssets();
              InputStream imageInputStream = assetManager.open(imageFilename);
              WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
              wallpaperManager.setStream(imageInputStream);
              imageInputStream.close();
              this.getActivityTitleForAnalytics();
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
  * Android v9 and above method that attaches a photo file as system wallpaper.
  * Uses ACTION_ATTACH_DATA intent. Falls back to legacy WallpaperManager method
  * if no wallpaper handlers are installed.
  *
  * @param index index of the file name in the photo files array
  */
  
  private void attachImageAsWallpaper(int index) {
    
    if (canSetWallpaper) {
      
      String imageFilename = getImagePath(index);
      Uri fileUri = null;
      Uri mediaUri = null;
        
      if (imageFilename != "") {
        
        // This runs only when canSetWallpaper is true, so the copy is always saved under the
        // "wallpaper" name.
        fileUri = saveImageAndGetUri(index, canSetWallpaper);        
        mediaUri = findOrInsertMediaUri(this, new File (fileUri.getPath()));

        if (mediaUri != null) {
          Intent mediaIntent = new Intent(Intent.ACTION_ATTACH_DATA);
          mediaIntent.setDataAndType(mediaUri, "image/*");
          mediaIntent.putExtra("mimeType", "image/*");
          // The grant flags let the chosen app open the media store URI without holding storage
          // permission itself.
          mediaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
        
                  | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent chooser = Intent.createChooser(mediaIntent, getString(R.string.set_as_chooser_title));
          chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          this.getActivityTitleForAnalytics();          
          
          try {
              startActivity(chooser);
          } catch (ActivityNotFoundException exc) {
            // Reached when no activity can handle the chooser. The legacy path below mirrors
            // setAsWallpaper.
            if (WallpaperSupport.hasFallback()) {
              WallpaperSupport.showFallback(this);
            } else {
              try {
                String imageFilename2 = getImagePath(index);
                if (imageFilename2 != "") {
                  try {
                    // Mark as pending to catch confirmation broadcast.
                    wallpaperPending = true;
                    Resources resources = getResources();
                    AssetManager assetManager = resources.getAssets();
                    InputStream imageInputStream = assetManager.open(imageFilename2);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(imageInputStream);
                    imageInputStream.close();
                    this.getActivityTitleForAnalytics();
                  } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                   Toast.LENGTH_LONG).show();
                  }
                }
              } catch (NullPointerException npe) {
                // Ignored.
              }
            }
          }
        }
      }
    }
  }  

  
    @Override
    public final void onItemClick(int index) {
        
        final Class contentActivity;
        
        try {
            
            // Loaded by name, so a missing content class silently does nothing.
            contentActivity = Class.forName("com.fennetro.pregnancy.ar.Gallery20501_Content");
            
            Intent intent = new Intent(Gallery20501.this, contentActivity);

            // Brings an existing content activity forward and drops anything above it instead of
            // stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The "index_position" key must match the key the content activity reads.
            intent.putExtra("index_position", index);
            ActivityLauncher.start(Gallery20501.this, intent);         

        } 
        catch (ClassNotFoundException e) { /* Nothing to do. */ }    
    }

  @Override
  public String[] getParentClassNamesArray() {

    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isParentReachable() {

    return navigator.isReachable(this, "material");
  }

  @Override
  public void onBackPressed() {

    super.onBackPressed();
  }

  /** Variable used to store pending request code. */
  int pendingRequestCode;
  /** Position of the photo selected for the pending wallpaper request. */
  private int selectedPosition;

  @Override
  public boolean onContextItemSelected(MenuItem item) {
      // The menu item id carries the adapter position, set in onCreateContextMenu. It is -1 when
      // the holder was not bound to a position.
      int position = item.getItemId();
      // Let the superclass handle an invalid position.
      if (position == RecyclerView.NO_POSITION) {
          return super.onContextItemSelected(item);
      }

      Intent imageIntent = null;

      // The group id selects the action: 1 sets a wallpaper and 3 shares. Group 2 is never added
      // by the menu.
      switch(item.getGroupId()) {
          case 1: // Wallpaper
              if  (canSetWallpaper) {
                  // Request code 2 is the one handled in onRequestPermissionsResult. It is stored
                  // because the rationale dialog's listener reads it later.
                  pendingRequestCode = 2;
                  // Saved because the permission result arrives asynchronously, after this method
                  // has returned.
                  selectedPosition = position;
                  if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                          != PackageManager.PERMISSION_GRANTED) {
                      // Should we show an explanation?
                      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                              Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                          // Show an explanation to the user *asynchronously* -- don't block
                          // this thread waiting for the user's response! After the user
                          // sees the explanation, try again to request the permission.
                          String message = getString(R.string.file_save_permission_request);
                          PermissionRationaleListener rationaleListener = new PermissionRationaleListener(this);
                          Dialog dialog = new AlertDialog.Builder(this)
                                  .setMessage(message)
                                  .setPositiveButton(android.R.string.ok, rationaleListener)
                                  .setNegativeButton(android.R.string.cancel, rationaleListener)
                                  .create();
                          dialog.show();
                      } else {
                          // No explanation needed, we can request the permission.
                          ActivityCompat.requestPermissions(this,
                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                  2);
                      }
                  } else {
                      // Write permission already granted
                      this.setAsWallpaper(selectedPosition);
                  }
              }
              break;

          case 2:
              break;

          case 3:
              if (canShare) {
                  if (canShare) {

                      Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                      shareIntent.setType("image/jpeg");
                      String imageFilename = getImagePath(position);
                      if (imageFilename != "") {
                          // The authority in this URI must match the provider the app declares, or
                          // the share target cannot open the stream.
                          shareIntent.putExtra(Intent.EXTRA_STREAM, Uri
                                  .parse("content://com.fennetro.pregnancy.ar.provider.FileAssetProvider/"+String.valueOf(imageFilename)));
                          imageIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                      } else {
                          imageIntent = null;
                      }
                  }
                  if (imageIntent != null) {
                      startActivity(imageIntent);
                  }
              }
              break;

          default:
              return super.onContextItemSelected(item);
      }

      return true;
  }

  /** The recycler view */
  protected RecyclerView recyclerView;
  /** The layout manager */
  protected RecyclerView.LayoutManager layoutManager;
  /** The adapter */
  PhotoAdapter adapter;
  private int thumbSize = 0;
  private int columnCount = 0;
  private int layoutMode = 1;

@Override
public boolean onCreateOptionsMenu(Menu menu) {
  
    return super.onCreateOptionsMenu(menu);
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {

    return super.onOptionsItemSelected(item);
}

/**
* The main data adapter for the photo index activity.
*/
 public static final class PhotoAdapter extends RecyclerView.Adapter {
        
    Resources resources;
    String[] fileNames;
    private final LayoutInflater inflater;
    int photoArrayId = com.fennetro.pregnancy.ar.R.array.Gallery20501_photo_index_files;

    private ImageCache imageLoader = null;

    private ItemClickListener listener;
    private int thumbSize;

    /**
    * Default constructor
    *             
    * @param context current context
    * @param thumbSize size of the thumbnail in pixels
    * @param listener the click listener
    */
    public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener) {
    
      inflater = LayoutInflater.from(context);
      
      imageLoader = ImageCache.getInstance(context);
      
      resources = context.getResources();
      fileNames = resources.getStringArray(photoArrayId);    
      this.thumbSize = thumbSize;
      this.listener = listener;
    }

    /**
    * Get the count of the list.
    * 
    * @return size of the list
    */
    @Override
    public final int getItemCount() {

      return fileNames.length;
    }

    /**
    * Set the contents of the view at the given position.
    * 
    * @param viewHolder the view holder passed in by the Adapter
    * @param position position of the item in the list
    */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

      ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) viewHolder;
        
      if (thumbnailViewHolder != null && thumbnailViewHolder.thumbnail!= null) {
          // Uses the same asset folder prefix as getImagePath, so the two must stay in sync.
          String assetPath = "Gallery20501/gallery_13/" + fileNames[position];       
          
          ImageLoadCallback callback = new ImageLoadCallback(thumbnailViewHolder.thumbnail, assetPath);
          
          // The tag records which asset this view is waiting for. It is cleared when the drawable
          // is returned immediately.
          thumbnailViewHolder.thumbnail.setTag(assetPath);
          BitmapDrawable drawable = this.imageLoader.loadDrawable(assetPath, callback);

          if (drawable != null) {
            thumbnailViewHolder.thumbnail.setImageDrawable(drawable);
            thumbnailViewHolder.thumbnail.setTag(null);
          }    
      }      

    }

    /**
     * Creates and initializes the view holder for a list item.
     * Called when the Android RecyclerView needs a new view holder of a given type to represent an item.
     *
     * @param parent the parent view group (currently the RecyclerView)
     * @param viewType unused
     * @return ThumbnailViewHolder
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      // The parent is the RecyclerView.  Note that we need to pass parent in here and pass false
      // so that we can set the layout correct params in the view below

      final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      // Passing false keeps the parent's layout params without attaching the view twice. The
      // RecyclerView adds it itself.
      View view = layoutInflater.inflate(com.fennetro.pregnancy.ar.R.layout.index_grid_entry, parent, false);

      return new ThumbnailViewHolder(view, this.thumbSize, this.listener);
    }

    /**
    * The view holder
    */
    public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener {

      /**  The click listener  */
      private ItemClickListener listener;
      /**  The thumbnail image.  */
      ImageView thumbnail = null;

      /**
       * Sizes the thumbnail as a thumbSize square. The context menu is registered only when at
       * least one action is enabled.
       */
      public ThumbnailViewHolder(View view, int thumbSize, ItemClickListener listener) {

        super(view);
        
        this.listener = listener;        
        view.setOnClickListener(this);
        if (canSetWallpaper || canShare) {
          view.setOnCreateContextMenuListener(this);          
        }     

        thumbnail = (ImageView) view.findViewById(com.fennetro.pregnancy.ar.R.id.thumbnail);
        if (thumbnail != null) {          
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
            thumbnail.setLayoutParams(layoutParams);
        }
      }

      @Override
      public final void onClick(View v) { // A photo has been selected   

        if (listener != null) {
          int index = getAdapterPosition();
          listener.onItemClick(index);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The position is stored as each menu item's id, and groups 1 and 3 must match the cases
        // in onContextItemSelected.
        int index = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (canSetWallpaper) {
          menu.add(1,index,0,R.string.photo_context_menu_wallpaper);
        }

        if (canShare) {
          menu.add(3, index, 0, R.string.photo_context_menu_share);
        }
      }
    }
  } // End PhotoAdapter class.

  @Override
  public void onStart() { super.onStart(); }

  @Override
  public void onResume() { super.onResume(); }

  @Override
  public void onPause() { super.onPause(); }

  @Override
  public void onStop() { super.onStop(); }
  
  @Override
  public void onDestroy() {
      super.onDestroy();
      // Pairs with the registerReceiver call in onCreate.
      unregisterReceiver(wallpaperReceiver);
  }  
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
          int[] grantResults) {

    switch (requestCode) {
      // Matches pendingRequestCode 2 and the literal 2 used in onContextItemSelected.
      case 2: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(selectedPosition);
        }
        return;
      }
      default:

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
  
  /**
  * Detects if the wallpaper has been changed.
  */
  final class WallpaperReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully,
                       Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
}
