/*
 * Sets up app-wide services once the process starts: crash reporting, and a shared image loader
 * with memory and disk caching, three worker threads and newest-first loading. It also keeps a
 * static reference to the running application so that a static accessor can lazily build encrypted
 * shared preferences from it.
 */
package talravex.jan.Background;

import android.app.Application;
import android.graphics.Bitmap;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.securepreferences.SecurePreferences;

import io.fabric.sdk.android.Fabric;

public class MyApp extends Application {

    /**
     * Assigned only as the last step of onCreate, so getSecurePreferences must not be called
     * before application creation has finished.
     */
    private static MyApp instance = null;
    private static SecurePreferences securePreferences;

    /**
     * Builds the preferences object on first call and returns that same object afterwards.
     */
    public static SecurePreferences getSecurePreferences() {
        if (securePreferences == null) {
            securePreferences = new SecurePreferences(instance);
        }
        return securePreferences;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.cacheInMemory(true);
        // RGB_565 uses 2 bytes per pixel and has no alpha, so cached bitmaps take half the memory
        // of ARGB_8888.
        b.bitmapConfig(Bitmap.Config.RGB_565);
        b.cacheOnDisk(true);

        DisplayImageOptions options = b.build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        // Decoded bitmaps kept in memory are limited to 1024x768 pixels.
        builder.memoryCacheExtraOptions(1024, 768);
        // The cache limit is in bytes: 2 * 1024 * 1024 = 2,097,152, about 2 MiB.
        builder.memoryCache(new LruMemoryCache(2 * 1024 * 1024));
        builder.imageDownloader(new BaseImageDownloader(getApplicationContext()));
        builder.imageDecoder(new BaseImageDecoder(true));
        builder.defaultDisplayImageOptions(options);
        // LIFO loads the most recently requested images first.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        builder.diskCacheExtraOptions(1024, 768, null);

        // Disk cache files are named by the MD5 hash of the image URI.
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.threadPoolSize(3);
        builder.threadPriority(3);

        ImageLoaderConfiguration config = builder.build();
        // Must run before any ImageLoader use elsewhere in the app.
        ImageLoader.getInstance().init(config);

        instance = this;
    }

}
