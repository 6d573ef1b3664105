/*
 * Turns the back camera into a live colour picker: the camera opens in onResume, goes to a
 * CameraPreview that samples colour, and is released in onPause. Toolbar and menu items share one
 * set of actions: restart the preview, take a JPEG saved under external storage, save the current
 * colour, or fill the wallpaper with that colour. Setting the wallpaper first stores the colour's
 * hex in colorHex, then an AsyncTask fills a pixel array off the UI thread. onPostExecute builds
 * the bitmap on the UI thread. Every action that touches camera depends on onResume having opened
 * it.
 */
package talravex.jan.Background.activities;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import talravex.jan.Background.R;
import talravex.jan.Background.colorspace.CameraPreview;

public class CameraActivity extends BaseActivity {

    CameraPreview cameraPreview;
    /**
     * Holds the open camera between onResume and onPause; null once onPause releases it or when
     * opening failed.
     */
    Camera camera;
    /**
     * Static, so each new activity instance overwrites the views left by the previous one.
     */
    public static TextView hexText, rgbText, hueText, saturationText, valueText;
    public static View squareView;
    String photoFileName;
    /**
     * Hex colour without the leading '#', written just before SetWallpaperTask starts and read by
     * its doInBackground.
     */
    private String colorHex;

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };

    Camera.PictureCallback rawPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

        }
    };

    /**
     * Receives the encoded JPEG bytes. Afterwards the preview has stopped, which is why the method
     * ends by restarting it.
     */
    Camera.PictureCallback jpegPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                if (isStorageMounted()) {
                    // Folder at the external storage root named after the app_name string followed
                    // by "App", created with any missing parents.
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "App");
                    if(!file.exists()) {
                        file.mkdirs();
                    }
                    // The current time in milliseconds gives each capture its own file name, at
                    // millisecond resolution.
                    photoFileName = String.format(System.currentTimeMillis() + ".jpg");
                    File imageFile = new File(file, photoFileName);
                    // try-with-resources closes the stream even when write throws.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                        fileOutputStream.write(data);
                    }
                    // The toast only appears when the whole write succeeded, because an exception
                    // skips straight to the catch blocks.
                    showToastRes(R.string.save_photo);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs whether or not the save worked, so the preview resumes after every capture.
            startCameraPreview();
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the animation and turnFlash flags are read, here and in onResume.
        loadPreferences();

        setContentView(R.layout.activity_camera);

        if(animation) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
            layout.startAnimation(animation);
        }

        cameraPreview = new CameraPreview(this, (SurfaceView) findViewById(R.id.surfaceView));
        cameraPreview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ((FrameLayout) findViewById(R.id.preview)).addView(cameraPreview);
        cameraPreview.setKeepScreenOn(true);

        hexText = (TextView) findViewById(R.id.hex);
        rgbText = (TextView) findViewById(R.id.rgb);
        hueText = (TextView) findViewById(R.id.hue);
        saturationText = (TextView) findViewById(R.id.saturation);
        valueText = (TextView) findViewById(R.id.value);
        squareView = findViewById(R.id.square);

        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.myToolbar);
        // The toolbar listener below handles the same item IDs as onOptionsItemSelected, so a
        // change to one must go into both.
        myToolbar.inflateMenu(R.menu.menu_camera);
        myToolbar.setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        myToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        myToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_start_identify) {
                    try {
                        startCameraPreview();
                    } catch (Exception ex) {
                    }
                } else if (item.getItemId() == R.id.action_take_picture) {
                    // camera stays null when onResume could not open it
                    if (camera != null) camera.takePicture(shutterCallback, rawPictureCallback, jpegPictureCallback);
                } else if (item.getItemId() == android.R.id.home) {
                    finish();
                } else if (item.getItemId() == R.id.action_save_color) {
                    cameraPreview.saveColor();
                } else if (item.getItemId() == R.id.action_set_color && cameraPreview.colorInfo != null) {
                    colorHex = cameraPreview.colorInfo.getHex().replace("#", "");
                    // The string argument is never read; only colorHex feeds the task.
                    new SetWallpaperTask().execute(new String[] { "" });
                }

                // Returning true marks every toolbar item as handled, including unknown ones.
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_camera, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_start_identify) {
            try {
                startCameraPreview();
            } catch (Exception ex) {
            }
        } else if (item.getItemId() == R.id.action_take_picture) {
            if (camera != null) camera.takePicture(shutterCallback, rawPictureCallback, jpegPictureCallback);
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_save_color) {
            cameraPreview.saveColor();
        } else if (item.getItemId() == R.id.action_set_color && cameraPreview.colorInfo != null) {
            colorHex = cameraPreview.colorInfo.getHex().replace("#", "");
            new SetWallpaperTask().execute(new String[] { "" });
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        try {
            if(camera != null) {
                // Stops the preview and detaches the camera from CameraPreview before release, so
                // the preview holds no reference to a released camera.
                camera.stopPreview();
                cameraPreview.setCamera(getApplicationContext(), null, turnFlash);
                camera.release();
                // Clearing the field makes the takePicture guards skip until onResume opens a
                // camera again.
                camera = null;
            }
        } catch (Exception exception) {
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Camera.open() opens the first back-facing camera. If it throws, the catch leaves
            // camera null, as onPause left it.
            camera = Camera.open();
            // A 90 degree rotation shows the sensor image upright in portrait.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            cameraPreview.setCamera(getApplicationContext(), camera, turnFlash);
        } catch (Exception exception) {
        }
    }

    /**
     * Repeats the preview steps of onResume without opening the camera. A null camera throws
     * NullPointerException, which the catch swallows.
     */
    private void startCameraPreview() {
        try {
            camera.setDisplayOrientation(90);
            camera.startPreview();
            cameraPreview.setCamera(getApplicationContext(), camera, turnFlash);
        } catch (Exception ex) {
        }
    }

    private class SetWallpaperTask extends AsyncTask<String, Integer, String> {

        private int[] pixels;

        @Override
        protected String doInBackground(String... urls) {
            // One int per screen pixel, for example 1080 x 1920 = 2,073,600 entries.
            pixels = new int[(screenWidth * screenHeight)];
            for (int i = 0; i < pixels.length; i++) {
                // RGB hex value made opaque by adding the full alpha channel
                pixels[i] = Integer.parseInt(colorHex, 16) - 16777216;
            }
            return "Done!";
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            showProgressDialog(getResources().getString(R.string.text_set_wallpaper));
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                dismissProgressDialog();
                // RGB_565 drops the alpha byte that the pixel loop set.
                Bitmap wallBitmap = Bitmap.createBitmap(pixels, screenWidth, screenHeight, Bitmap.Config.RGB_565);
                WallpaperManager wallPaperManager = WallpaperManager.getInstance(CameraActivity.this);
                try {
                    wallPaperManager.setBitmap(wallBitmap);
                    showToastRes(R.string.wallpaper_set_succes);
                } catch (IOException e) {
                    showToastRes(R.string.wallpaper_set_error);
                }
                // Frees the bitmap's pixel memory once it has been passed to the wallpaper
                // manager.
                wallBitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
                showToastRes(R.string.wallpaper_set_error);
            }
        }
    }

    /**
     * Only the MEDIA_MOUNTED state counts as writable; read-only or removed media return false, so
     * no photo is written.
     */
    public boolean isStorageMounted(){
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

}
