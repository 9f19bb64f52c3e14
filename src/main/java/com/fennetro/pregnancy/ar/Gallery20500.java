/*
 * Shows a grid of photo thumbnails bundled as app assets. Tapping one opens a detail screen, and a
 * long press offers to set it as wallpaper or share it. onCreate sizes the grid from the display
 * and attaches PhotoIndexAdapter, whose ThumbnailHolder reports taps to onItemClick and builds the
 * context menu. onContextItemSelected then sends the chosen position through a storage permission
 * check to setWallpaper, or builds a share Intent. wallpaperPending is raised before a direct
 * WallpaperManager set and cleared by the registered receiver when the wallpaper-changed broadcast
 * arrives, which shows the success toast.
 */
package com.fennetro.pregnancy.ar;

import android.Manifest;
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

public class Gallery20500 extends AndromoActivity implements ItemClickListener
{

	/**
	 * Static, so it is shared by every instance and readable from the static ThumbnailHolder; it
	 * decides whether the wallpaper menu entry is added and whether setWallpaper and setAsPhoto do
	 * anything.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	private static com.fennetro.pregnancy.ar.AndromoActivity.NavigationChecker navigationChecker = new NavigationChecker();

	/**
	 * -1 means not yet resolved; onCreate fills it from ThemeResolver on each new instance.
	 */
	int themeId = -1;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoIndexAdapter adapter;
	
	/**
	 * Set true just before a direct setStream call and reset by the receiver or on IOException, so
	 * only wallpaper changes started here produce the success toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
	 * unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

	/**
	 * Side length in pixels of each square thumbnail, computed in onCreate from the display and
	 * passed to the adapter.
	 */
	private int columnWidth = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a GridLayoutManager with spacing decoration; any other value gives a plain
	 * vertical list.
	 */
	private int layoutType = 1;
	
	/**
	 * Request code used by the rationale dialog's permission request; it is set to 2, the only
	 * code onRequestPermissionsResult acts on.
	 */
	int storageRequestCode;
	/**
	 * Remembers the photo position across the asynchronous permission request so
	 * onRequestPermissionsResult can finish the wallpaper action.
	 */
	private int pendingPosition;


	/**
	 * This BroadcastReceiver listens for the "wallpaper changed" broadcast and reports
	 * success after the wallpaper was set through WallpaperManager.setStream().
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The broadcast fires for any wallpaper change, so the flag filters out changes this
			// activity did not start.
			if(wallpaperPending) {
				Toast.makeText(context,R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}

		}

	}

	private Uri exportImage(int position, boolean isWallpaper) {

		Uri image = null;
		String asset = getPhotoPath(position);

		// Return now (without an image Uri) if there is no photo at this index.
		if (asset == "")
			return image;

		Uri assetUri = Uri.parse(asset);

		if (assetUri == null) {
			return image;
		}

		// Derive the file name and extension from the asset path.

		String fileName = assetUri.getLastPathSegment();
		// The extension keeps its dot, so "sea.jpg" gives ".jpg".
		String fileExtension = fileName.substring(fileName.lastIndexOf("."));

		// Assign the file path name.

		if (isWallpaper) {
			if (fileName == null || "".equals(fileName)) {
				fileName = "wallpaper";
				fileExtension = ".jpg";
			} else {
				fileExtension = fileName.substring(fileName.lastIndexOf("."));
				fileName = "wallpaper";
			}
		} else {
			if (fileName == null || "".equals(fileName)) {
				fileName = "image";
				fileExtension = ".jpg";
			}
		}

		// Make sure the gallery directory exists in external storage.

		String suffix = File.separator + "الحمل والولادة وحاسبة الحمل";
		File file = null;

		// getExternalStoragePublicDirectory exists from FROYO (API 8); older devices build the
		// same Pictures path by hand.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), suffix);
		} else {
			file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + suffix);
		}

		if (!file.exists()) {
			file.mkdirs();
		}

		// Pick a free file name in that directory and write the picture there.

		String exportPath = file.getAbsolutePath();

		if (exportPath != null) {
      		exportPath = uniqueFileName(exportPath, fileName, fileExtension);
      	}

		if (exportPath != null) {
			image = Uri.parse(exportPath);
		}

		if (image != null) {
			file = new File(image.getPath());
		} else {
			file = null;
		}

		if (file != null) {

			try {

				// Opened by the same relative asset path that getPhotoPath built.
				AssetFileDescriptor afd = getResources().getAssets().openFd(asset);

				copyAsset(afd, file);

				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, image);
				// Asks the media scanner to index the new file so findMediaUri can find it in
				// MediaStore.
				sendBroadcast(mediaScanIntent);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return image;
	}


	/**
	 * Returns a MediaStore content Uri for a file path. If a row with that DATA path exists, its
	 * _ID is appended to the external images Uri. Otherwise, if the file exists on disk, a new row
	 * holding only the path is inserted and its Uri returned. It returns null when there is no row
	 * and no file.
	 */
	private static Uri findMediaUri(Context context, File toAdd) {

		// Scan to see if there is an existing entry.

		String filePath = toAdd.getAbsolutePath();

		ContentResolver cr = context.getContentResolver();

		Cursor cursor = cr.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID } , MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int idIndex = cursor.getColumnIndex(android.provider.MediaStore.Images.Media._ID);
				int existing = cursor.getInt(idIndex);
				// The match path closes the cursor before returning; the no-match path closes it
				// just after the if, so both exits release it.
				cursor.close();
				return Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(existing));
			}
			cursor.close();
		}

		if (toAdd.exists()) {

			ContentValues values = new ContentValues();
			values.put(android.provider.MediaStore.Images.Media.DATA, filePath);
			return context.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		}

		return null;
	}


	private static String uniqueFileName(String basePath, String fileName, String extension) {

		// Add the ".jpg" (or whatever) file extension.

		String name = fileName + extension;

		File file = new File(basePath, name);

		// When a file already exists, add a number to the end and check again until it does not.

		int loop = 0;

		while(file.exists()) {

			// Rename the file locally ...
			loop++;
			name = fileName + loop + extension;

			// Then update the file reference ...
			file = new File(basePath, name);
		}

		return "file://" + basePath + File.separator + name;
	}


	/**
	 * Streams the asset into dest in 8 KB chunks; FileOutputStream creates or truncates the file.
	 * Errors are printed and rethrown to the caller, and the finally block closes the input
	 * stream, then the output stream, which also flushes the buffered output.
	 */
	private static void copyAsset(AssetFileDescriptor asset, File dest) throws IOException {

		InputStream in = null;
		OutputStream out = null;

		try {

			in = new BufferedInputStream(asset.createInputStream());

			out = new BufferedOutputStream(new FileOutputStream(dest));

			final byte[] buffer = new byte[8192];
			// read returns -1 at end of stream, and each write copies only the n bytes actually
			// read.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
        } finally {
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
	 * Maps a list position to an asset path under the gallery folder, or to the empty string when
	 * that array entry is blank. It reads Gallery20500_photo_files while the adapter shows
	 * Gallery20500_photo_index_files, so the two arrays must keep the same order for a position to
	 * mean the same photo. An out-of-range position throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int position) {

		String photoName = getResources().getStringArray(R.array.Gallery20500_photo_files)[position];

		return !"".equals(photoName) ? ("Gallery20500/gallery_12/" + photoName) : "";
	}


	/**
	 * On GINGERBREAD or newer, or when WallpaperSupport asks for a chooser, this hands off to
	 * setAsPhoto. Otherwise it streams the asset straight into WallpaperManager and waits for the
	 * broadcast to confirm. It does nothing when wallpapers are disabled or the position has no
	 * photo.
	 */
	private void setWallpaper(int position) {

		if(wallpaperEnabled) {

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser()) {
				setAsPhoto(position);
			} else {

				String asset = getPhotoPath(position);
				
				if (asset != "") {

					try {
						// Raised before setStream so the receiver sees it when the broadcast
						// arrives; reset on failure so a later change not made here shows no
						// toast.
						wallpaperPending = true;
						InputStream assetStream = getResources().getAssets().open(asset);
						WallpaperManager.getInstance(this).setStream(assetStream);
						assetStream.close();
				       	getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}

				}

			}

		}

	}


	/**
	 * Exports the photo, looks up its MediaStore Uri and launches a chooser for ACTION_ATTACH_DATA
	 * with that Uri, giving the receiving app read and write access. If no activity handles the
	 * chooser, it shows WallpaperSupport's fallback when one exists, or else sets the wallpaper
	 * directly as setWallpaper's older branch does. Nothing is launched when findMediaUri returns
	 * null.
	 */
	private void setAsPhoto(int position) {

		if(wallpaperEnabled) {

			// Retrieve the asset and display it, or display an error message.

			String asset = getPhotoPath(position);
			
			if (asset != "") {
			
				// Save the image in external storage.
	
				Uri image = exportImage(position, wallpaperEnabled);
	
				// Attach the image to the "set as wallpaper" Intent and start the Activity.
	
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	
				File file = new File(image.getPath());
				Uri mediaUri = Gallery20500.findMediaUri(this, file);
	
				if (mediaUri != null) {
	
					intent.setDataAndType(mediaUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// Added to the wrapping chooser Intent after createChooser, so the flag
					// applies to the chooser launch itself.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		        	getActivityTitleForAnalytics();
	
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						if (WallpaperSupport.hasFallback()) {
							WallpaperSupport.showFallback(this);
						} else {
							// No app handles the chooser, so set the wallpaper directly.
							try {
								if (asset != "") {
									try {
										wallpaperPending = true;
										InputStream assetStream = getResources().getAssets().open(asset);
										WallpaperManager.getInstance(this).setStream(assetStream);
										assetStream.close();
										getActivityTitleForAnalytics();
									} catch (IOException ioe) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
							}
						}
					}
	
				}
			
			}

		}

	}

	@Override
	public void onItemClick(int position) {

		try {
			// Looks up the detail activity by name at runtime and opens it with the tapped
			// position in "index_position"; CLEAR_TOP clears any activities above an existing
			// instance of it. If the class cannot be found, the tap does nothing.
			Class<?> matchingClass = Class.forName("com.fennetro.pregnancy.ar.Gallery20500_Content");
			Intent intent = new Intent(this, matchingClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e) { }

	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery20500_activity_title);
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	/**
	 * Loads an ad into the same contentAdLayout that onCreate also fills.
	 */
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
	    AdLoader.loadAd(this, adLayout);
	}

	public void onBackPressed() {
		super.onBackPressed();

	}

	protected boolean isParentReachable() {
    	// Asks the shared static NavigationChecker whether the parent screen can be reached.
    	return navigationChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
    	return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}


	/**
	 * Supplies one square thumbnail per entry of the photo index array, getting drawables from the
	 * shared ImageCache. Being static, it reaches the activity only through the Context and
	 * listener passed in.
	 */
	public static final class PhotoIndexAdapter extends RecyclerView.Adapter {

		private ImageCache imageCache = null;
		int photoArrayId = R.array.Gallery20500_photo_index_files;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		private ItemClickListener clickListener;
		private int thumbnailSize;

		public PhotoIndexAdapter(Context context, int photoSize, ItemClickListener listener) {
			
			super();
			
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayId);
			
			this.thumbnailSize = photoSize;
			
			this.clickListener = listener;
			
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			
			if(thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				String assetPath = "Gallery20500/gallery_12/" + photoFiles[position];
				ImageLoadCallback imageLoadCallback = new ImageLoadCallback(thumbnailHolder.thumbnail, assetPath);
				// The view is tagged with the requested path while a load may still be pending; a
				// drawable the cache returns at once is set right away and the tag cleared.
				thumbnailHolder.thumbnail.setTag(assetPath);

				BitmapDrawable drawable = imageCache.loadDrawable(assetPath, imageLoadCallback);
				if(drawable != null) {
					thumbnailHolder.thumbnail.setImageDrawable(drawable);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
			
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

			// Every holder gets the same square size and the activity as click listener.
			return new ThumbnailHolder(view, thumbnailSize, clickListener);

		}



		public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private ItemClickListener listener;

			public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
				
				super(itemView);
				
				listener = clickListener;
				
				itemView.setOnClickListener(this);
			
				// The context menu listener is attached only when the menu would have at least one
				// entry.
				if(wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				
				if(thumbnail != null) {
					// Forces a square thumbnail, for example 320×320 on a 1920-pixel-wide display
					// split into six columns.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}

			}

			public final void onClick(View v) {
				if(listener != null) {
					// getAdapterPosition returns NO_POSITION (-1) while the adapter is updating,
					// and that value is passed on to the listener as is.
					int pos = getAdapterPosition();
					listener.onItemClick(pos);
				}
			}
			
			
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int pos = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if(wallpaperEnabled) {
					// The item id carries the adapter position and the group id the action (1
					// wallpaper, 3 share); onContextItemSelected reads both.
					menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
				}

				if(shareEnabled) {
					menu.add(3, pos, 0, R.string.photo_context_menu_share);
				}
				
			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		
		// Resolved once here because the field starts at -1 on each new instance.
		if(themeId == -1) {
			themeId = ThemeResolver.resolve(this);
		}

		setToolbarTitle(R.string.Gallery20500_activity_title);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
       	
		if(recyclerView != null) {
			Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
			// Worked example for a 1920×1080 display: heightThird = 360, columnWidth = min(640,
			// 360) = 360, columnCount = 1920 / 360 = 5, raised to 6 because 5 < 5.33, then
			// columnWidth = 1920 / 6 = 320. On a 1080×1920 display the width splits evenly into 3
			// columns of 360. Since columnWidth starts at no more than a third of the width, there
			// are always at least three columns.
			int heightThird = defaultDisplay.getHeight() / 3;
			columnWidth = Math.min((defaultDisplay.getWidth() / 3), heightThird);
			columnCount = (defaultDisplay.getWidth() / columnWidth);
			if(columnCount < (double)defaultDisplay.getWidth() / columnWidth) {
				columnCount += 1;
			}
			columnWidth = defaultDisplay.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
	            case 1 :
	            	layoutManager = new GridLayoutManager(this, columnCount);
	                break;
	            case 0:
	            default :
	            	layoutManager = new LinearLayoutManager(this);
	                break;
	        }
	        
	        recyclerView.setLayoutManager(layoutManager);
			// The computed columnWidth becomes the thumbnail side, so one thumbnail fills one grid
			// column.
			adapter = new PhotoIndexAdapter(this, columnWidth, this);
			
			if (layoutType == 1) {
				GridSpacingDecoration gridDecoration = new GridSpacingDecoration(this, 4.0f);
				recyclerView.addItemDecoration(gridDecoration);
			}
	
			recyclerView.setAdapter(adapter);
			 
		}
		
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

    /**
     * The item id is the adapter position set in onCreateContextMenu; NO_POSITION is passed to the
     * default handling. Group 1 stores the position and checks WRITE_EXTERNAL_STORAGE. If granted,
     * it sets the wallpaper at once; if not, it shows a rationale dialog whose OK button requests
     * permission, or requests it directly, and the answer arrives in onRequestPermissionsResult.
     * Group 3 shares the asset. Group 2 is consumed without action.
     */
    @Override
	public boolean onContextItemSelected(MenuItem item) {

		int menuPosition = item.getItemId();

		if (menuPosition == RecyclerView.NO_POSITION)
			return super.onContextItemSelected(item);

        switch (item.getGroupId()) {

	        case 1:
	        	if(wallpaperEnabled) {
	        		storageRequestCode = 2;
		        	pendingPosition = menuPosition;
		        	int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		        	if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
		        		boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		                if (shouldProvideRationale) {
		                	String msg = getString(R.string.file_save_permission_request);
		                	// One listener serves both buttons; only the positive button requests
		                	// permission, so Cancel just closes the dialog.
		                	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		                		public void onClick(DialogInterface dialog, int which) {
		                			if (which == DialogInterface.BUTTON_POSITIVE) {
		                				ActivityCompat.requestPermissions(Gallery20500.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, storageRequestCode);
		                			}
		                		}
		                	};
		                	new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
		                } else {
		                	ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
		                }
		        	} else {
		        		setWallpaper(pendingPosition);
		        	}
	        	}
	            return true;
	            
	        case 2:
	            return true;

	        case 3:
	        	if(shareEnabled) {
	        		Intent shareIntent = null;
	        		
	 			    if(shareEnabled) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");

						String assetUri = getPhotoPath(menuPosition);
						if (assetUri == "") {

	        				shareIntent = null;

	        			} else {

							// Puts the provider authority in front of the asset path, so the
							// receiving app reads the photo through a content Uri and no copy to
							// storage is needed.
							assetUri = "content://com.fennetro.pregnancy.ar.provider.FileAssetProvider/" + assetUri;

	        					Uri uri = Uri.parse(assetUri);

	        					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
	        					shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));

	        			}

	 			    }

	        		if(shareIntent != null ) {
	        			startActivity(shareIntent);
	        		}
	        	}
	            return true;

			case 0:
			default:

	            return super.onContextItemSelected(item);

        }

	}
    
    /**
     * Completes the wallpaper request deferred in onContextItemSelected when code 2 comes back
     * granted, using the remembered pendingPosition. A denial or an empty result, as when the
     * request is cancelled, does nothing. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	switch (requestCode) {
    		case 2:
    		{
    	        if (grantResults.length > 0 &&
    	                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    	        	setWallpaper(pendingPosition);
    	        }
    	        
    	    }
    		break;
    		
    		default:
		    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    			
    	}
    	}

}
