package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in a method signature; the
 * SDK 35 android-all jar lacks it, so WallpaperManager could not load without this empty stand-in.
 */
public final class WallpaperDescription {
}
