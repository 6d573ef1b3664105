/*
 * Lets the user load a picture from the gallery or the camera, touch a point on it, and read that
 * pixel's color as hex, RGB and HSV, then save the color or fill the wallpaper with it. The touch
 * listener set up in onCreate maps the touch into bitmap coordinates, reads the pixel, and calls
 * parseHexColor, which replaces the shared colorInfo field and sets hexColor. saveColor and
 * setWallpaper both read that state from the last touch and return early until a pixel has been
 * touched. WallpaperTask builds a screen-sized array of that color off the UI thread and hands it
 * to WallpaperManager on the UI thread.
 */
package talravex.jan.Background.activities;

import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.securepreferences.SecurePreferences;

import java.io.IOException;

import talravex.jan.Background.R;
import talravex.jan.Background.colorspace.ColorInfo;
import talravex.jan.Background.colorspace.MyColorsDatabase;

public class ImageActivity extends BaseActivity {
    DisplayImageOptions imageLoadOptions;
    private RelativeLayout layout;
    private TextView hexText, rgbText, hueText, saturationText, valueText;
    private View colorSquare;
    /**
     * hexColor holds the last touched pixel as "#RRGGBB" and is null until the first touch;
     * hexCode is the same value without '#', set just before WallpaperTask reads it.
     */
    private String hexColor, hexCode;
    private Toolbar toolbar;
    private ImageView imageView;
    /**
     * Replaced with a fresh object by each successful parseHexColor call; the text views and
     * saveColor read whichever object is current.
     */
    private ColorInfo colorInfo;
    private SecurePreferences.Editor editor;

    //instance for image loading
    protected ImageLoader imageLoader;

    public ImageActivity() {
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadPreferences();
        setContentView(R.layout.activity_image);
        colorInfo = new ColorInfo();

        // Must run before the animation and the touch listener below, since both use the layout
        // and imageView fields it fills.
        bindViews();

        imageLoader = ImageLoader.getInstance();

        if (animation) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
            layout.startAnimation(animation);
        }

        setupToolbar();

        //get pixel values
        imageView.setOnTouchListener(
                new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent me) {
                        // there is no pixel to read before a picture is loaded
                        if (imageView.getDrawable() == null) return true;
                        float[] eventXY = new float[]{me.getX(), me.getY()};

                        // ImageView draws the bitmap through its image matrix (scale and offset
                        // for the scale type), so the inverse matrix turns a touch in view
                        // coordinates into a pixel position in the bitmap.
                        Matrix invertMatrix = new Matrix();
                        imageView.getImageMatrix().invert(invertMatrix);

                        invertMatrix.mapPoints(eventXY);
                        int x = (int) eventXY[0];
                        int y = (int) eventXY[1];

                        // The cast requires the displayed drawable to be a BitmapDrawable, which
                        // is what setImageBitmap produces.
                        final Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

                        // A touch in the empty margin around a scaled picture maps outside the
                        // bitmap; clamping picks the nearest edge pixel instead, e.g. x = -12
                        // becomes 0 and x = 1030 on a 1024-wide bitmap becomes 1023, so getPixel
                        // gets a valid position.
                        if (x < 0) {
                            x = 0;
                        } else if (x > bitmap.getWidth() - 1) {
                            x = bitmap.getWidth() - 1;
                        }

                        if (y < 0) {
                            y = 0;
                        } else if (y > bitmap.getHeight() - 1) {
                            y = bitmap.getHeight() - 1;
                        }

                        final int touchedRGB = bitmap.getPixel(x, y);

                        //format hex code
                        hexColor = String.format("#%06X", (0xFFFFFF & touchedRGB));

                        //convert color using color converters
                        parseHexColor(hexColor);

                        //Color code
                        hexText.setText(hexColor);

                        //RGB
                        rgbText.setText(Html.fromHtml(getResources().getString(R.string.camera_red) + " <b>" + colorInfo.getRed() + "</b><br>" +
                                getResources().getString(R.string.camera_green) + " <b>" + colorInfo.getGreen() + "</b><br>" + getResources().getString(R.string.camera_blue) + " <b>" + colorInfo.getBlue() + "</b>"));

                        //HSV
                        hueText.setText(getResources().getString(R.string.camera_hue) + " " + colorInfo.getHue());
                        saturationText.setText(getResources().getString(R.string.camera_saturation) + " " + colorInfo.getSaturationHSV());
                        valueText.setText(getResources().getString(R.string.camera_value) + " " + colorInfo.getValueHSV());

                        // parseColor on a six-digit "#RRGGBB" string yields an opaque color, so
                        // the swatch shows the pixel without transparency.
                        colorSquare.setBackgroundColor(Color.parseColor(hexColor));

                        return true;
                    }
                });
    }

    private void saveColor() {
        // hexColor stays null until a pixel of a picture is touched
        if (hexColor == null) return;
        ContentValues colorValues = new ContentValues();

        // Each key is a column name handed to insertColor; the HSL hue is computed by
        // parseHexColor but not stored.
        colorValues.put("name", colorInfo.getName());
        colorValues.put("hex", colorInfo.getHex());
        colorValues.put("redRGB", colorInfo.getRed());
        colorValues.put("greenRGB", colorInfo.getGreen());
        colorValues.put("blueRGB", colorInfo.getBlue());
        colorValues.put("hueHSV", colorInfo.getHue());
        colorValues.put("saturHSV", colorInfo.getSaturationHSV());
        colorValues.put("valueHSV", colorInfo.getValueHSV());
        colorValues.put("saturHSL", colorInfo.getSaturationHSL());
        colorValues.put("lightHSL", colorInfo.getLightnessHSL());

        // The preference key is the hex string itself, e.g. "#3366CC" mapped to true, recording
        // per color that it was saved.
        editor = prefs.edit();
        editor.putBoolean(colorInfo.getHex(), true);
        editor.apply();

        // The helper is created, prepared with createDatabase and reopen, used for one insert and
        // closed again on every save.
        MyColorsDatabase helper = new MyColorsDatabase(getApplicationContext());
        helper.createDatabase();
        helper.reopen();
        helper.insertColor(colorValues);
        helper.close();
    }

    //set wallpaper with selected color
    private void setWallpaper() {
        if (hexColor == null) return;
        // The '#' is stripped so WallpaperTask can parse hexCode directly with radix 16.
        hexCode = hexColor.replace("#", "");
        // The string argument is ignored by doInBackground; the color travels through the hexCode
        // field.
        new WallpaperTask().execute("");
    }

    private void bindViews() {
        layout = findViewById(R.id.layout);
        imageView = findViewById(R.id.image);
        hexText = findViewById(R.id.hex);
        rgbText = findViewById(R.id.rgb);
        hueText = findViewById(R.id.hue);
        saturationText = findViewById(R.id.saturation);
        valueText = findViewById(R.id.value);
        colorSquare = findViewById(R.id.square);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.myToolbar);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.toast_button_pick));
        toolbar.inflateMenu(R.menu.menu_image);
        toolbar.setTitleTextColor(Color.WHITE);

        // The toolbar is both registered as the action bar and given its own click listener, so
        // menu actions are handled in both the listener below and onOptionsItemSelected with the
        // same branches.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        //set click listeners for toolbar buttons
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_load_gallery) {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore
                            .Images.Media.EXTERNAL_CONTENT_URI);
                    // Gallery and camera share request code 101, so onActivityResult treats both
                    // results the same way: it displays intent.getData(), or else the thumbnail.
                    startActivityForResult(pickIntent, 101);
                    // The fade transition runs when the "animacieBoolean" preference is true or
                    // has never been set, since the default is true.
                    if (prefs.getBoolean("animacieBoolean", true))
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (item.getItemId() == R.id.action_load_camera) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePictureIntent, 101);
                    if (prefs.getBoolean("animacieBoolean", true))
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (item.getItemId() == R.id.action_set_color) {
                    setWallpaper();
                } else if (item.getItemId() == R.id.action_save_color) {
                    saveColor();
                } else if (item.getItemId() == android.R.id.home) {
                    finish();
                }
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //get result from camera/gallery and display loaded image
        if (resultCode == RESULT_OK) {
            // Only request code 101 is handled, so both the gallery pick and the camera capture
            // land here.
            if (requestCode == 101) {
                Uri imagePath = intent.getData();
                // a camera started with no output location returns only a thumbnail in "data"
                if (imagePath == null) imageView.setImageBitmap((Bitmap) intent.getExtras().get("data"));
                else imageLoader.displayImage(String.valueOf(imagePath), imageView, imageLoadOptions);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_load_gallery) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore
                    .Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickIntent, 101);
            if (prefs.getBoolean("animacieBoolean", true))
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (item.getItemId() == R.id.action_load_camera) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(takePictureIntent, 101);
            if (prefs.getBoolean("animacieBoolean", true))
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (item.getItemId() == R.id.action_set_color) {
            setWallpaper();
        } else if (item.getItemId() == R.id.action_save_color) {
            saveColor();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns the superclass result rather than true, unlike the toolbar listener, so
        // unmatched items still reach default handling.
        return super.onOptionsItemSelected(item);
    }

    // Converts Hex Color to RGB, then to HSV, then to HSL
    public ColorInfo parseHexColor(String hex) {
        try {
            //convert HEX to RGB
            int r = Integer.valueOf(hex.substring(1, 3), 16);
            int g = Integer.valueOf(hex.substring(3, 5), 16);
            int b = Integer.valueOf(hex.substring(5, 7), 16);

            float HSV[] = new float[3];
            float HSL[] = new float[3];

            // convert RGB to HSV
            Color.RGBToHSV(r, g, b, HSV);

            float HSV_h_f = HSV[0];//hue
            float HSV_s_f = HSV[1];//sat
            float HSV_v_f = HSV[2];//val

            //Convert RGB to HSL
            float red = r / 255.0F;
            float green = g / 255.0F;
            float blue = b / 255.0F;

            // The HSL formulas work on channels scaled to 0..1 and need their largest and smallest
            // values.
            float 	minRgb = red,
                    maxRgb = red;

            if(green>maxRgb){maxRgb=green;}
            if(blue>maxRgb){maxRgb=blue;}
            if(green<minRgb){minRgb=green;}
            if(blue<minRgb){minRgb=blue;}

            float d = maxRgb - minRgb;
            float sum = maxRgb + minRgb;
            // Lightness is the mean of max and min; for #3366CC the channels are 0.2, 0.4 and 0.8,
            // so max = 0.8, min = 0.2, d = 0.6, sum = 1.0 and lightness = 0.5.
            float HSL_l_f = sum / 2.0F;
            float HSL_h_f = 0.0F;
            float HSL_s_f;

            // Equal channels mean a gray, whose saturation and hue are both 0, and this branch
            // also avoids dividing by d = 0 below.
            if (d == 0.0F) {
                HSL_s_f = 0.0F;
            } else {
                // At lightness 0.5 the second formula applies: 0.6 / (2.0 - 0.8 - 0.2) = 0.6, i.e.
                // 60%.
                HSL_s_f = HSL_l_f < 0.5 ? d / sum : d / (2.0F - maxRgb - minRgb);
                float halfDelta = d / 2.0F;
                // Each delta measures how far a channel sits below the maximum, scaled by d; the
                // hue is then offset by 0, 1/3 or 2/3 of the circle depending on which channel is
                // largest. For #3366CC blue is largest: deltaG ≈ 0.611 and deltaR ≈ 0.667, so hue
                // ≈ 0.611 + 0.667 - 0.667 = 0.611, about 220 degrees.
                float deltaR = ((maxRgb - red) / 6.0F + halfDelta) / d;
                float deltaG = ((maxRgb - green) / 6.0F + halfDelta) / d;
                float deltaB = ((maxRgb - blue) / 6.0F + halfDelta) / d;
                float hue;
                if (red == maxRgb) {
                    hue = deltaB - deltaG;
                } else if (green == maxRgb) {
                    hue = deltaR + 0.33333334F - deltaB;
                } else if (blue == maxRgb) {
                    hue = deltaG + 0.6666667F - deltaR;
                } else {
                    hue = 0.0F;
                }
                // hue is kept as a fraction of the full circle
                HSL_h_f = hue < 0.0F ? hue + 1.0F : hue;
                if (HSL_h_f > 1.0F) {
                    HSL_h_f -= 1.0F;
                }
            }

            // Conversion and rounding
            HSL[0] = (int) (360.0F * HSL_h_f);
            HSL[1] = (int) (HSL_s_f * 100.0F);
            HSL[2] = (int) (HSL_l_f * 100.0F);

            //Save info
            colorInfo = new ColorInfo();

            //RGB
            colorInfo.setHex(hex);
            colorInfo.setRed(r + "");
            colorInfo.setGreen(g + "");
            colorInfo.setBlue(b + "");

            //HSV
            colorInfo.setHue((int) Math.ceil(HSV_h_f) + "°");
            colorInfo.setSaturationHSV((int) (HSV_s_f * 100.0F) + "%");
            colorInfo.setValueHSV((int) (HSV_v_f * 100.0F) + "%");

            //HSL
            colorInfo.setHueHSL((int) HSL[0] + "°");
            colorInfo.setSaturationHSL((int) HSL[1] + "%");
            colorInfo.setLightnessHSL((int) HSL[2] + "%");

            return colorInfo;

        } catch (Exception e1) {
            // Code if not parsed correctly
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * screenWidth and screenHeight are not declared in this class; they set both the array length
     * and the bitmap size, so they must match between doInBackground and onPostExecute.
     */
    private class WallpaperTask extends AsyncTask<String, Integer, String> {
        private int[] pixels;

        // asynch execution of long-running tasks - don't let the loading screen freeze
        protected String doInBackground(String... urls) {
            //wallpaper size
            pixels = new int[(screenWidth * screenHeight)];
            for (int i = 0; i < pixels.length; i++)
                pixels[i] = Integer.parseInt(hexCode, 16) - 16777216;
            return "Done!";
        }

        protected void onPreExecute() {
            showProgressDialog(getResources().getString(R.string.text_set_wallpaper));
        }

        protected void onPostExecute(String result) {
            try {
                //loading complete, remove loading dialog
                dismissProgressDialog();
                //create image from int array
                Bitmap colorBitmap = Bitmap.createBitmap(pixels, screenWidth, screenHeight, Bitmap
                        .Config.RGB_565);
                WallpaperManager manager = WallpaperManager.getInstance(ImageActivity.this);

                try {
                    manager.setBitmap(colorBitmap);
                    showToastRes(R.string.wallpaper_set_succes);
                } catch (IOException ioe) {
                    showToastRes(R.string.wallpaper_set_error);
                }
                // Recycled once setBitmap has returned, freeing the full-screen pixel buffer right
                // away.
                colorBitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
                showToastRes(R.string.wallpaper_set_error);
            }
        }
    }
}
