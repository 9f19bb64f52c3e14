package android.app.wallpaper;

/**
 * Stand-in for an Android 16 (API 36) class that Robolectric 4.18.1's ShadowWallpaperManager names
 * in a method signature. The SDK 35 jar lacks it, so WallpaperManager could not even be loaded
 * in the tests. Nothing uses it on SDK 35.
 */
public final class WallpaperDescription {
}
