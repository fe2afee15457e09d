// Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which android-all at sdk 35 lacks; without it
// WallpaperManager cannot load. An empty class is enough for the shadow's signatures.
package android.app.wallpaper;

public final class WallpaperDescription {
}
