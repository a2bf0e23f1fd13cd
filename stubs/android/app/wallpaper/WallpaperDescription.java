// Stand-in for the test host, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this
// Android 16 class, which the sdk 35 android-all jar lacks. Empty; compiled onto the test class path only.
package android.app.wallpaper;

public final class WallpaperDescription {
}
