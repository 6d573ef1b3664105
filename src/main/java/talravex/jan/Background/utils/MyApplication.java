package talravex.jan.Background.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.b.a.b.d_2;
import com.b.a.b.f_2;
import com.b.a.b.g_2;
import com.b.a.b.h;
import com.b.a.b.j;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs. It holds the application context rather than an Activity, so
     * keeping it static does not hold any screen in memory.
     */
    private static Context applicationContext;

    @Override
	public void onCreate() {
		super.onCreate();
        a.a.a.a.f.a(this, new com.a.a.a_2());
        applicationContext = getApplicationContext();

        // Default display options for the image loader
        d_2 imageOptions = new f_2()
       	    .b(true)
   		    .a(Bitmap.Config.RGB_565)
   		    .a(true)
       	    .a();
        // Image loader configuration: memory cache, downloader, decoder, LIFO queue, 3 threads
        h config = new j(getApplicationContext())
   		    .a(1024, 768)
   		    .a(new com.b.a.a.b.a.a_2(2097152))
   		    .a(new com.b.a.b.d.a_2(getApplicationContext()))
   		    .a(new com.b.a.b.b.a_2(true))
        	.a(imageOptions)
   		    .a(com.b.a.b.a.h.LIFO)
   		    .a(1024, 768, null)
            .a(new com.b.a.a.a.b.b())
   		    .b(3).a(3)
        	.a();
        // Runs only after both builders finish, because config embeds imageOptions.
        g_2.a().a(config);

	}

}
