/*
 * Runs once when the app process starts: it turns on Crashlytics crash reporting through Fabric,
 * stores the application context in a static field, and sets up the shared Universal Image Loader
 * with memory and disk caching. Later calls to ImageLoader.getInstance() rely on the init done
 * here.
 */
package talravex.jan.Background.utils;

import android.app.Application;
import android.content.Context;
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

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {

    /**
     * Holds the application context rather than an Activity, so it does not tie up any screen; it
     * stays null until onCreate has run.
     */
    private static Context applicationContext;

    @Override
	public void onCreate() {
		super.onCreate();
        // Crash reporting is started before the image loader setup, so failures during that setup
        // can be reported.
        Fabric.with(this, new Crashlytics());
        applicationContext = getApplicationContext();

        // Default display options for the image loader
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
       	    .cacheInMemory(true)
   		    .bitmapConfig(Bitmap.Config.RGB_565)
   		    .cacheOnDisk(true)
       	    .build();
        // Image loader configuration: memory cache, downloader, decoder, LIFO queue, 3 threads
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
   		    .memoryCacheExtraOptions(1024, 768)
   		    .memoryCache(new LruMemoryCache(2097152))
   		    .imageDownloader(new BaseImageDownloader(getApplicationContext()))
   		    .imageDecoder(new BaseImageDecoder(true))
        	.defaultDisplayImageOptions(imageOptions)
   		    .tasksProcessingOrder(QueueProcessingType.LIFO)
   		    .diskCacheExtraOptions(1024, 768, null)
            .diskCacheFileNameGenerator(new Md5FileNameGenerator())
   		    .threadPoolSize(3).threadPriority(3)
        	.build();
        // The memory cache is capped at 2097152 bytes (2 MB), and RGB_565 uses 2 bytes per pixel,
        // so one 1024x768 bitmap takes 1024*768*2 = 1,572,864 bytes and only one such image fits.
        // LIFO order loads the most recently requested images first.
        ImageLoader.getInstance().init(config);

	}

}
