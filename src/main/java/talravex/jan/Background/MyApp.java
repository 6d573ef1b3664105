package talravex.jan.Background;

import android.app.Application;
import android.graphics.Bitmap;

import c.b.a.a.a.c.b_2;
import c.b.a.b.d_2;
import c.b.a.b.e;
import c.b.a.b.j.g;

import com.securepreferences.SecurePreferences;

import d.a.a.a.c_2;

public class MyApp extends Application {

    private static MyApp instance = null;
    private static SecurePreferences securePreferences;

    /**
     * Creates the shared preferences on first call and reuses them afterwards. The context passed
     * is whatever instance holds at that moment, which is null until onCreate has finished.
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

        c_2.a(this, new com.crashlytics.android.a_2());

        getApplicationContext();

        c.b.a.b.c_2.b_2 b = new c.b.a.b.c_2.b_2();
        b.a(true);
        b.a(Bitmap.Config.RGB_565);
        b.b(true);

        c.b.a.b.c_2 options = b.a();
        e.b_2 builder = new e.b_2(getApplicationContext());
        builder.a(1024, 768);
        builder.a(new c.b.a.a.b.d.a_2(2 * 1024 * 1024));
        builder.a(new c.b.a.b.m.a_2(getApplicationContext()));
        builder.a(new c.b.a.b.k.a_2(true));
        builder.a(options);
        builder.a(g.LIFO);
        builder.a(1024, 768, null);

        builder.a(new b_2());
        builder.b(3);
        builder.a(3);

        e config = builder.a();
        d_2.b().a(config);

        // Set only after all setup above, so a getSecurePreferences call made during that setup
        // would build the preferences from null.
        instance = this;
    }

}
