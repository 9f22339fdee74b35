// Stand-in for Android 16's android.app.wallpaper.WallpaperDescription, absent from the Android 15
// runtime: Robolectric's WallpaperManager shadow names it in its methods, so WallpaperManager can't load without it.
package android.app.wallpaper;

/**
 * Empty on purpose: only the type name has to resolve.
 */
public final class WallpaperDescription {
}
