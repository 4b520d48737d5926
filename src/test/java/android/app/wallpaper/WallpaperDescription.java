package android.app.wallpaper;

/**
 * Test-host shim, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16
 * class in its method signatures, and the SDK 35 android-all lacks it, so WallpaperManager could
 * not load under Robolectric. The empty class only lets the shadow load; SDK 35 never uses it.
 */
public final class WallpaperDescription {
}
