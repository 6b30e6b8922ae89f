/*
 * Contract for a pool that supplies bitmaps of a given size and config, takes bitmaps back, and
 * clears or trims on request.
 */
package app.core;

import android.graphics.Bitmap;

public interface BitmapPool {

    void clearMemory();


    Bitmap get(int width, int height, Bitmap.Config config);


    Bitmap getDirty(int width, int height, Bitmap.Config config);


    void put(Bitmap bitmap);


    void trimMemory(int level);
}
