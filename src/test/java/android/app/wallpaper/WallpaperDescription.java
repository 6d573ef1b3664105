/*
 * Lets the name resolve on the test class path; getCropHints returns null, so any crop lookup
 * finds no hints.
 */
package android.app.wallpaper;

import android.util.SparseArray;

/**
 * Robolectric 4.18.1's wallpaper shadow names this SDK 36 class, which SDK 35 lacks; without it
 * WallpaperManager can't load under the test host. Never used on SDK 35.
 */
public final class WallpaperDescription {
    public SparseArray<?> getCropHints() {
        return null;
    }
}
