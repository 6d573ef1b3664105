/*
 * Main screen with two swipeable lists of colors: one filled from the colors database, one from
 * the database of colors the user saved. From either list the user can view a color's values, save
 * or delete it, or set it as a plain-color wallpaper. A row click loads that row by id into the
 * shared selectedColor field, which the description dialog, the picker dialog and WallpaperTask
 * all read. Saving or deleting writes the saved-colors database and a preference flag keyed by the
 * hex string, then reloads the saved list and rebinds its adapter. Toolbar actions go through
 * requestAction, which may show an interstitial first and runs the chosen action when it closes.
 */
package talravex.jan.Background.activities;

import afzkl.development.colorpickerview.view.ColorPanelView;
import afzkl.development.colorpickerview.view.ColorPickerView;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.securepreferences.SecurePreferences;

import java.io.IOException;
import java.util.ArrayList;

import talravex.jan.Background.R;
import talravex.jan.Background.billing.BillingHelper;
import talravex.jan.Background.billing.IabResult;
import talravex.jan.Background.billing.Inventory;
import talravex.jan.Background.billing.Purchase;
import talravex.jan.Background.colorspace.ColorConverter;
import talravex.jan.Background.colorspace.ColorInfo;
import talravex.jan.Background.colorspace.ColorsDatabase;
import talravex.jan.Background.colorspace.MyColorsDatabase;
import talravex.jan.Background.colorspace.PermissionHelper;
import talravex.jan.Background.adapter.ColorAdapter;

public class ListActivity extends BaseActivity
{

    /**
     * Rows of the colors table, filled once in onCreate and wrapped by colorAdapter for the first
     * tab.
     */
    private ArrayList<ColorInfo> colorList;
    /**
     * Rows of the saved-colors table; refreshMyColors and deleteColor replace it with a new list
     * before each reload.
     */
    private ArrayList<ColorInfo> myColorList;
    private ColorsDatabase colorDatabase;
    private MyColorsDatabase myColorDatabase;
    /**
     * Holds the most recent by-id query; readColorsFromCursor closes it after reading.
     */
    private Cursor cursor;
    private ColorAdapter colorAdapter;
    private ColorAdapter myColorAdapter;

    private EditText searchField;

    private ListView colorListView;
    private ListView myColorListView;

    /**
     * Shared current color: readColorsFromCursor sets it to the last row read, the picker dialog
     * replaces it, and showColorDescription and setWallpaperColor read it.
     */
    private ColorInfo selectedColor;

    /**
     * Six hex digits without the leading '#', written by setWallpaperColor just before it starts
     * WallpaperTask, whose background step parses it.
     */
    private String wallpaperHex;
    private ViewPager viewPager;
    private BillingHelper billing;
    /**
     * Action code run by showPendingScreen: 0 picker dialog, 1 details screen, 2 camera screen, 3
     * image screen.
     */
    private int pendingAction;
    /**
     * ARGB color the picker opens with; the picker's Set and Save buttons overwrite it, so the
     * next picker starts from the last chosen color.
     */
    private int currentColor = 0xff0094ff;
    /**
     * Stays false until the first onResume ends, so that pass skips refreshMyColors because
     * onCreate has just loaded the saved list.
     */
    private boolean firstResume;
    protected InterstitialAd adInterstitial;
    /**
     * Cleared when an interstitial opens or is about to be shown; loadInterstitial does nothing
     * while it is false.
     */
    protected boolean adAllowed = true;
    /**
     * Starts at 5 so that the first requestAction with no loaded ad already passes the check of 3
     * or more and loads one.
     */
    private int adCounter = 5;
    private RelativeLayout homeRoot;
    private SecurePreferences.Editor prefsEditor;
    private String hexColor;


    //kupene aplikacie
    BillingHelper.InventoryListener purchaseListener = new BillingHelper.InventoryListener()
    {
        // Runs when the billing inventory query ends and stores in preferences whether the
        // unlock_app item is among the purchases.
        @Override
        public void onQueryFinished(IabResult result, Inventory inventory)
        {

            // A failed query returns before the editor is touched, so the stored flag keeps its
            // earlier value.
            if (result.isFailure())
            {
                return;
            }

            Purchase unlockPrchs = inventory.getPurchase("unlock_app");


            // Writes true when a purchase record for the item exists and false otherwise, so a
            // query that succeeds always overwrites the flag.
            prefsEditor = prefs.edit();

            if (unlockPrchs != null)
            {
                prefsEditor.putBoolean("unlockedAppBool", true);
            }
            else
            {
                prefsEditor.putBoolean("unlockedAppBool", false);
            }

            prefsEditor.apply();

        }
    };

    /**
     * Creates a new interstitial and starts loading it, unless the app is unlocked or ads are
     * currently disallowed. requestAction shows it later once it reports loaded.
     */
    protected void loadInterstitial()
    {

        if (unlocked || !adAllowed)
        {
            return;
        }

        adInterstitial = new InterstitialAd(getApplicationContext());
        adInterstitial.setAdUnitId("");
        AdRequest adReq = new AdRequest.Builder().build();
        adInterstitial.loadAd(adReq);

        // Opening the ad blocks further ads until requestAction's counter reloads one. Closing it
        // runs the action requestAction saved in pendingAction, so the user still reaches the
        // chosen screen.
        adInterstitial.setAdListener(
                new AdListener()
                {
                    @Override
                    public void onAdClosed()
                    {
                        showPendingScreen();
                    }

                    @Override
                    public void onAdOpened()
                    {
                        adAllowed = false;
                    }
                });
    }

    /**
     * Builds the billing helper from the string returned by decodeString and starts its setup. The
     * inventory query runs only after setup reports success, and its result goes to
     * purchaseListener. Any exception while building or starting setup is caught here and leaves
     * billing as it was.
     */
    private void initBilling()
    {

        try
        {
            //billing
            String apk = decodeString("", "");
            billing = new BillingHelper(this, apk);
            billing.setDebugLogging(false);


            billing.startSetup(new BillingHelper.SetupListener()
            {
                @Override
                public void onSetupFinished(IabResult result)
                {
                    if (!result.isSuccess())
                    {
                        return;
                    }

                    // The inventory can only be queried from this callback, after setup has
                    // finished.
                    billing.queryInventoryAsync(purchaseListener);
                }
            });

        }
        catch (Exception err)
        {
        }

    }

    /**
     * Base64-decodes the input, XORs each byte with a repeating key, and returns the result as a
     * String in the platform charset.
     */
    public static String decodeString(String encoded, String key)
    {
        byte[] data = Base64.decode(encoded, Base64.DEFAULT);
        int length = data.length;
        byte[] keyBytes = key.getBytes();
        // the last key byte is not used
        int keyLength = keyBytes.length - 1;
        byte[] decoded = new byte[length];

        for (int i = 0; i < length; i++)
        {
            // The key repeats over all but its last byte: with a three-byte key, keyLength is 2,
            // so data bytes 0, 1, 2, 3 use key bytes 0, 1, 0, 1.
            decoded[i] = (byte) (data[i] ^ keyBytes[i % keyLength]);
        }

        return new String(decoded);
    }

    /**
     * Plays the fade-in animation on the home layout only when the animation flag inherited from
     * the base class is set; it needs bindHomeRoot to have run.
     */
    private void animateHome()
    {
        if (animation)
        {
            Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
            homeRoot.startAnimation(fadeIn);
        }
    }

    private void bindHomeRoot()
    {
        homeRoot = (RelativeLayout) findViewById(R.id.home_root);
    }

    /**
     * Both lists must exist before loadColors and loadMyColors fill them.
     */
    private void initLists()
    {
        colorList = new ArrayList<ColorInfo>();
        myColorList = new ArrayList<ColorInfo>();
    }

    /**
     * Strips the '#' from the selected color's hex, for example "#0094FF" becomes "0094FF", and
     * starts WallpaperTask to build and set the bitmap.
     */
    private void setWallpaperColor()
    {

        wallpaperHex = selectedColor.getHex().replace("#", "");
        WallpaperTask task = new WallpaperTask();
        task.execute("");

    }

    /**
     * Reads the display size into the inherited screenWidth and screenHeight fields, which
     * WallpaperTask uses to size its bitmap. The size is also stored in preferences.
     */
    private void readScreenSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        // Display.getSize is available from API 13
        if (isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB_MR2))
        {
            display.getSize(size);
        }
        else
        {
            // Below API 13 the deprecated getWidth and getHeight are used instead of getSize.
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        screenWidth = size.x;
        screenHeight = size.y;

        prefsEditor = prefs.edit();
        prefsEditor.putInt("screenWidthInt", screenWidth);
        prefsEditor.putInt("screenHeightInt", screenHeight);
        prefsEditor.apply();
    }

    /**
     * The layout must be set before any findViewById step. The lists are created and filled before
     * the pager adapter exists because its pages wrap them in adapters. The rating check and
     * toolbar setup run after that, and the permission request comes last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        loadPreferences();

        setContentView(R.layout.activity_main);

        readScreenSize();
        bindHomeRoot();
        initLists();
        // load colors from database
        loadColors();
        loadMyColors();
        animateHome();
        initBilling();


        // The pager builds each tab's ListView lazily in TabPagerAdapter.instantiateItem, so
        // colorListView and myColorListView stay null until their pages are created.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabPagerAdapter adapter = new TabPagerAdapter();
        viewPager.setAdapter(adapter);
        // A one-pixel gap is left between pages.
        viewPager.setPageMargin(1);

        countRatingVisit();

        setupToolbar();

        // The result arrives in onRequestPermissionsResult under request code 60, which may close
        // the activity.
        PermissionHelper.requestPermissions(this, true);
    }

    /**
     * The database and table names are static fields shared by every ColorsDatabase, so they are
     * set before each construction to point the helper at the right file and table.
     */
    private void loadColors()
    {

        ColorsDatabase.databaseName = "colors.sqlite";
        ColorsDatabase.tableName = "colors";
        colorDatabase = new ColorsDatabase(getApplicationContext());
        colorDatabase.createDatabase();
        colorDatabase.reopen();
        // fillColorList reads every row and closes both the cursor and the database.
        fillColorList(colorDatabase.queryAll(), colorList, colorDatabase, 0);
    }

    /**
     * Runs the action stored in pendingAction; any code outside 0 to 3 does nothing.
     */
    private void showPendingScreen()
    {
        if (pendingAction == 0)
        {
            showColorPickerDialog();
        }
        else if (pendingAction == 1)
        {
            Intent intent = new Intent(this, DetailsActivity.class);
            intent.putExtra("nameDetailString", getResources().getString(R.string.text_my_color));
            // "none" is passed in place of a real hex value, with the "my color" text as the name.
            intent.putExtra("hexDetailString", "none");
            startActivityWithTransition(intent);
        }
        else if (pendingAction == 2)
        {
            startActivityWithTransition(new Intent(this, CameraActivity.class));

        }
        else if (pendingAction == 3)
        {
            startActivityWithTransition(new Intent(this, ImageActivity.class));
        }
    }

    /**
     * Same pattern as loadColors, for the saved-colors file and table; tab 1 makes fillColorList
     * number the entries instead of reading names.
     */
    private void loadMyColors()
    {
        MyColorsDatabase.databaseName = "mycolors.sqlite";
        MyColorsDatabase.tableName = "mycolors";
        myColorDatabase = new MyColorsDatabase(getApplicationContext());
        myColorDatabase.createDatabase();
        myColorDatabase.reopen();
        fillColorList(myColorDatabase.queryAll(), myColorList, myColorDatabase, 1);
    }

    /**
     * Each call builds a new adapter around the current colorList and keeps it in colorAdapter,
     * which searchWatcher filters.
     */
    private ArrayAdapter<ColorInfo> createColorAdapter()
    {

        colorAdapter = new ColorAdapter(getApplicationContext(),
                R.layout.item_row, colorList, squareImage, descImage);
        return colorAdapter;
    }

    /**
     * Sets up the toolbar as the action bar and routes its menu items: settings opens directly,
     * while add, details, image and camera go through requestAction with codes 0, 1, 3 and 2.
     */
    private void setupToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.myToolbar);

        // Inflate a menu to be displayed in the toolbar
        toolbar.inflateMenu(R.menu.menu_list);
        final Context context = getApplicationContext();
        String title = context.getResources().getString(R.string.app_name);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {

                if (item.getItemId() == R.id.action_settings)
                {
                    Intent intent = new Intent(ListActivity.this, SettingsActivity.class);
                    startActivityWithTransition(intent);
                }
                else if (item.getItemId() == R.id.action_add_color)
                {
                    requestAction(0);
                }
                else if (item.getItemId() == R.id.action_details)
                {
                    requestAction(1);

                }
                else if (item.getItemId() == R.id.action_img_pick)
                {
                    requestAction(3);
                }
                else if (item.getItemId() == R.id.action_camera_pick)
                {
                    requestAction(2);

                }

                // Every item click is reported as handled, including ids not listed above.
                return true;
            }
        });

    }

    /**
     * Builds a new adapter around the current myColorList, which refresh and delete replace on
     * each reload.
     */
    private ArrayAdapter<ColorInfo> createMyColorAdapter()
    {

        myColorAdapter = new ColorAdapter(getApplicationContext(),
                R.layout.item_row, myColorList, squareImage, descImage);
        return myColorAdapter;
    }

    /**
     * Counts launches in preferences and offers the rating dialog on every even count until the
     * rated flag is set. For example, counts 1, 2, 3, 4 show the dialog on the 2nd launch, and on
     * the 4th only if the flag is still false.
     */
    private void countRatingVisit()
    {
        int count = prefs.getInt("ohodnotenieInt", 0) + 1;
        prefsEditor = prefs.edit();
        prefsEditor.putInt("ohodnotenieInt", count);
        prefsEditor.apply();

        if (count % 2 == 0)
        {
            if (!prefs.getBoolean("ohodnotenieBoolean", false))
            {
                showRateDialog();
            }
        }
    }

    /**
     * Shows the rating dialog and sets the rated flag right away, so it counts as shown even if
     * the user cancels it. Nothing in this class sets the flag back to false. Any exception while
     * building or showing the dialog is caught here.
     */
    private void showRateDialog()
    {

        try
        {
            LayoutInflater li = LayoutInflater.from(this);
            final View viewInflated = li.inflate(R.layout.dialog_rate, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(viewInflated);

            Button btnOk = (Button) viewInflated.findViewById(R.id.btnOk);
            Button btnCancel = (Button) viewInflated.findViewById(R.id.btnCancel);

            builder.setCancelable(true);
            final AlertDialog dialog = builder.create();
            dialog.show();

            //doslo k ohodnoteniu
            //sharedpreference
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("ohodnotenieBoolean", true);
            prefsEditor.apply();

            btnOk.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {

                    // Opens the store page for this app's own package name in whatever app handles
                    // the view intent.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivityWithTransition(intent);
                    dialog.cancel();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    dialog.cancel();
                }
            });
        }
        catch (Exception err)
        {
        }
    }

    /**
     * Shows the color picker dialog. Set applies the chosen color as wallpaper. Save toggles the
     * color between saved and deleted, based on the preference flag keyed by its hex, and updates
     * the button label to match. selectedColor is replaced with an empty ColorInfo so Set has an
     * object to put the hex into.
     */
    private void showColorPickerDialog()
    {

        LayoutInflater li = LayoutInflater.from(this);
        final View viewInflated = li.inflate(R.layout.dialog_color_picker, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(viewInflated);

        TextView txtTitle = (TextView) viewInflated.findViewById(R.id.txtTitle);

        final Button btnCancel = (Button) viewInflated.findViewById(R.id.btnCancel);
        final Button btnSet = (Button) viewInflated.findViewById(R.id.btnSet);
        final Button btnSave = (Button) viewInflated.findViewById(R.id.btnSave);

        final ColorPickerView colorPickerView = (ColorPickerView) viewInflated.findViewById(R.id.color_picker_view);
        final ColorPanelView colorPanelOldView = (ColorPanelView) viewInflated.findViewById(R.id.color_panel_old);
        final ColorPanelView colorPanelNewView = (ColorPanelView) viewInflated.findViewById(R.id.color_panel_new);

        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        selectedColor = new ColorInfo();

        ((LinearLayout) colorPanelOldView.getParent()).setPadding(Math.round(colorPickerView.getDrawingOffset()), 0, Math.round(colorPickerView.getDrawingOffset()), 0);

        // The padding set just above uses the picker's drawing offset on both sides so the old and
        // new panels line up with the picker's edges.
        txtTitle.setText(getResources().getString(R.string.toast_button_add));

        //setup default color
        colorPanelOldView.setColor(currentColor);
        // The old and new panels and the picker all start at currentColor, and the alpha slider is
        // hidden, so colors stay opaque.
        colorPickerView.setColor(currentColor, true);
        colorPickerView.setAlphaSliderVisible(false);
        colorPanelOldView.setColor(currentColor);
        colorPanelNewView.setColor(currentColor);

        // View.setAlpha exists only from Honeycomb on, hence the version check.
        if (isHoneycombOrNewer())
        {
            colorPickerView.setAlpha(1.0F);
        }

        //ak sa menia farby refreshni spodny panel na nastavenie
        colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener()
        {
            @Override
            public void onColorChanged(int newColor)
            {

                // Only the new panel follows the picker; the old panel keeps the color the dialog
                // opened with.
                colorPanelNewView.setColor(newColor);
            }
        });

        btnSet.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                currentColor = colorPanelNewView.getColor();

                // Masking drops the alpha byte and %06X zero-pads to six uppercase digits:
                // 0xff0094ff becomes "#0094FF".
                hexColor = String.format("#%06X", currentColor & 0xffffff);

                selectedColor.setHex(hexColor);

                //nastav farbu na hex
                //zobraz novu farbu pozadia
                setWallpaperColor();

            }
        });


        btnSave.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                currentColor = colorPanelNewView.getColor();

                hexColor = String.format("#%06X", currentColor & 0xffffff);

                selectedColor.setHex(hexColor);

                //rgb2hsl

                ColorConverter conv = new ColorConverter();
                // selectedColor is replaced by the object parseHex builds from the hex, which
                // saveColor then reads field by field.
                selectedColor = conv.parseHex(selectedColor.getHex());


                //skontrolovat ci mam hex v db
                if (prefs.getBoolean(selectedColor.getHex(), false))
                {
                    // The color is already flagged as saved, so Save acts as delete here; the
                    // label is then set from the flag as it is after the delete.
                    deleteColor(selectedColor.getHex());

                    if (!prefs.getBoolean(selectedColor.getHex(), false))
                    {
                        btnSave.setText(R.string.button_save);
                    }
                    else
                    {
                        btnSave.setText(R.string.button_delete);
                    }


                }
                else
                {

                    //nastavim default color

                    prefsEditor = prefs.edit();
                    // Before saving, the color is also stored as the default color, both as a hex
                    // string and as an ARGB int.
                    prefsEditor.putString("defaultColorString", hexColor);
                    prefsEditor.putInt("defaultColorInt", currentColor);
                    prefsEditor.apply();

                    //pridaj/uloz

                    saveColor(selectedColor);

                    // The label follows the flag that saveColor has just set to true, so it
                    // normally switches to the delete text.
                    if (!prefs.getBoolean(selectedColor.getHex(), false))
                    {
                        btnSave.setText(R.string.button_save);

                    }
                    else
                    {
                        btnSave.setText(R.string.button_delete);

                    }

                }
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });


    }

    /**
     * Inserts the color's name, hex, RGB, HSV and HSL fields into the saved-colors table, flags
     * its hex in preferences, and reloads the saved list. The helper is built without setting the
     * static names, so it relies on the names last set by loadMyColors.
     */
    private void saveColor(ColorInfo colorInfo)
    {
        ContentValues cv = new ContentValues();
        cv.put("name", colorInfo.getName());
        cv.put("hex", colorInfo.getHex());
        cv.put("redRGB", colorInfo.getRed());
        cv.put("greenRGB", colorInfo.getGreen());
        cv.put("blueRGB", colorInfo.getBlue());
        cv.put("hueHSV", colorInfo.getHue());
        cv.put("saturHSV", colorInfo.getSaturationHSV());
        cv.put("valueHSV", colorInfo.getValueHSV());
        cv.put("saturHSL", colorInfo.getSaturationHSL());
        cv.put("lightHSL", colorInfo.getLightnessHSL());

        prefsEditor = prefs.edit();
        // The preference key is the hex string itself, such as "#0094FF", so each dialog can tell
        // whether a color is saved without querying the database.
        prefsEditor.putBoolean(colorInfo.getHex(), true);
        prefsEditor.apply();

        myColorDatabase = new MyColorsDatabase(getApplicationContext());
        myColorDatabase.createDatabase();
        myColorDatabase.reopen();
        myColorDatabase.insertColor(cv);
        myColorDatabase.close();


        // Reloading rebuilds myColorList and the second tab's adapter, which must already exist
        // because refreshMyColors clears it.
        refreshMyColors();
    }

    /**
     * Builds a screen-sized array of one opaque color off the UI thread, then on the UI thread
     * turns it into a bitmap and sets it as the wallpaper. A progress dialog covers the whole run.
     */
    private class WallpaperTask extends AsyncTask<String, Integer, String>
    {
        private int[] pixels;

        @Override
        protected String doInBackground(String... params)
        {
            // One int per pixel: a 1080 by 1920 screen gives 2,073,600 entries.
            pixels = new int[screenWidth * screenHeight];

            for (int x = 0; x < pixels.length; x++)
            {
                // Subtracting 2^24 sets the alpha byte to 0xFF in two's complement: "0094FF"
                // parses to 38143, minus 16777216 gives -16739073, which is 0xFF0094FF.
                pixels[x] = Integer.parseInt(wallpaperHex, 16) - 16777216;

            }

            return "Done!";
        }

        @Override
        protected void onPreExecute()
        {
            // onPreExecute runs on the UI thread before doInBackground, so the dialog is up before
            // the array is built.
            showProgressDialog(getResources().getString(R.string.text_set_wallpaper));
        }

        @Override
        protected void onPostExecute(String result)
        {

            super.onPostExecute(result);
            try
            {
                dismissProgressDialog();

                //assignes the pixels to Bitmap
                Bitmap bitmap = Bitmap.createBitmap(pixels, screenWidth, screenHeight, Bitmap.Config.RGB_565);

                //Set the bitmap as your Wallpaper!
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(ListActivity.this);

                try
                {
                    // An IOException from setBitmap shows the error toast; the bitmap is recycled
                    // after either outcome.
                    wallpaperManager.setBitmap(bitmap);
                    showToastRes(R.string.wallpaper_set_succes);
                }
                catch (IOException e)
                {
                    showToastRes(R.string.wallpaper_set_error);
                }

                // The bitmap is freed right after use since it is as large as the screen.
                bitmap.recycle();

            }
            catch (Exception e)
            {
                e.printStackTrace();
                showToastRes(R.string.wallpaper_set_error);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Parsing the XML defining your menu,
        // below line is combining/adding items
        // to the app bar, if present.
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return true;
    }

    /**
     * The home button closes this screen, and every item is still passed on to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Check the unique id of each menu item
        // and implement onClick action

        if (item.getItemId() == R.id.action_settings)
        {
            startActivityWithTransition(new Intent(this, SettingsActivity.class));
        }
        else if (item.getItemId() == android.R.id.home)
        {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The hardware menu key opens settings. The search key scrolls the list on the visible tab
     * back to its first row, which in the first tab is the search header.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
                startActivityWithTransition(new Intent(this, SettingsActivity.class));
                return true;
            case KeyEvent.KEYCODE_SEARCH:
                int pos = viewPager.getCurrentItem();
                if (pos == 0)
                    colorListView.setSelection(0);
                else
                    myColorListView.setSelection(0);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * With the double-press option on, the first back press shows a hint and the second closes the
     * screen, but only within 2000 ms. Each press schedules a reset of backPressedOnce after that
     * delay. With the option off, one press closes the screen.
     */
    @Override
    public void onBackPressed()
    {

        if (prefs.getBoolean("doubleClickBoolean", false))
        {
            if (backPressedOnce)
            {
                finish();
            }
            else
            {
                showToast(getResources().getString(R.string.toast_close));
            }

            backPressedOnce = true;

            Handler handler = new Handler();
            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    backPressedOnce = false;
                }
            };
            handler.postDelayed(runnable, 1000 * 2);
        }
        else
        {
            finish();
        }
    }

    /**
     * Request code 100 carries speech recognition results; the top match goes into the search
     * field, which triggers the list filter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 100:
                if (resultCode == RESULT_OK)
                {
                    // An empty or missing result list is ignored.
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (result == null || result.isEmpty()) return;
                    searchField.setText(result.get(0));

                }
                break;
        }
    }

    /**
     * The billing helper exists only if initBilling got far enough to build it; errors from
     * dispose are caught so the activity is still destroyed.
     */
    @Override
    public void onDestroy()
    {

        try
        {
            if (billing != null)
            {
                billing.dispose();
            }
        }
        catch (Exception err)
        {
        }

        super.onDestroy();
    }

    /**
     * For request code 60 the permission check runs again without prompting, and the activity
     * closes if it reports false.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 60:
            {
                // permission denied = close activity
                if (!PermissionHelper.requestPermissions(this, false))
                {
                    finish();
                }
            }
            return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Hides the tab strip when the preference asks for it, then reloads the saved list on every
     * resume after the first, so colors saved on other screens appear here.
     */
    @Override
    public void onResume()
    {
        if (prefs.getBoolean("swypeBarBoolean", false))
        {
            PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_header);
            pagerTabStrip.setVisibility(View.GONE);
        }

        if (firstResume)
        {
            refreshMyColors();
        }
        // Set after the check, so the very first resume never reloads.
        firstResume = true;
        super.onResume();
    }

    /**
     * True when the screen size class is large or extra large.
     */
    public boolean isTablet()
    {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Supplies the two pager pages, all colors and saved colors, each a ListView inflated from the
     * same layout. The titles are read from resources when the adapter is created, and getCount
     * returns their number, so only positions 0 and 1 ever occur.
     */
    private class TabPagerAdapter extends PagerAdapter
    {
        // Holds the titles of each page
        private final String[] tabTitles = new String[]{
                getResources().getString(R.string.tab_list),
                getResources().getString(R.string.tab_my_list)};

        @Override
        public int getCount()
        {
            return tabTitles.length;
        }

        /**
         * Landscape tablets show each page at half width, so both lists fit on screen side by
         * side.
         */
        @Override
        public float getPageWidth(int position)
        {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isTablet())
            {
                return 0.5F;
            }
            return 1.0F;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {

            LayoutInflater inflater = (LayoutInflater) container.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = null;

            switch (position)
            {
                case 0: // first tab: all colors
                    view = inflater.inflate(R.layout.activity_list, null);
                    colorListView = (ListView) view.findViewById(R.id.list);
                    // bindColorList adds the search header and filter wiring only to this
                    // first-tab list.
                    bindColorList(colorListView, createColorAdapter());
                    container.addView(view, 0);
                    break;

                case 1: // second tab: saved colors
                    view = inflater.inflate(R.layout.activity_list, null);
                    myColorListView = (ListView) view.findViewById(R.id.list);
                    // The saved-colors page gets the plain binding without a search header.
                    bindMyListClicks(myColorListView, createMyColorAdapter());
                    container.addView(view, 0);
                    break;
                default:
                    // Any other tabs we prepare in usual way
                    view = inflater.inflate(0, null);
                    container.addView(view, 0);
                    break;
            }


            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the page view that instantiateItem returned; isViewFromObject relies on page
            // and key being the same view.
            container.removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view.equals(object);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Return tab title
            return tabTitles[position];
        }


    }

    /**
     * Opens the colors database and reads the row with the given _id into selectedColor;
     * readColorsFromCursor then closes the cursor and the database.
     */
    private void loadColorById(int id)
    {
        ColorsDatabase.databaseName = "colors.sqlite";
        ColorsDatabase.tableName = "colors";
        colorDatabase = new ColorsDatabase(getApplicationContext());
        colorDatabase.createDatabase();
        colorDatabase.reopen();


        // The id is passed as a string, for example 42 becomes "42".
        cursor = colorDatabase.queryByColumn("colors", "_id", id + "");

        readColorsFromCursor(cursor, colorDatabase, 0);
    }

    /**
     * Same as loadColorById for the saved-colors table; tab 1 makes readColorsFromCursor build the
     * name from the _id.
     */
    private void loadMyColorById(int id)
    {
        MyColorsDatabase.databaseName = "mycolors.sqlite";
        MyColorsDatabase.tableName = "mycolors";
        myColorDatabase = new MyColorsDatabase(getApplicationContext());
        myColorDatabase.createDatabase();
        myColorDatabase.reopen();


        cursor = myColorDatabase.queryByColumn("mycolors", "_id", id + "");

        readColorsFromCursor(cursor, myColorDatabase, 1);
    }

    /**
     * Shows the selected color's values and a swatch, with buttons to set it as wallpaper or save
     * or delete it. Tab 1 means the color came from the saved list, so the button always deletes
     * and then closes the dialog. Tab 0 toggles saved state using the preference flag keyed by the
     * hex and keeps the dialog open.
     */
    private void showColorDescription(int tab)
    {

        LayoutInflater li = LayoutInflater.from(this);
        final View viewInflated = li.inflate(R.layout.dialog_description, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(viewInflated);

        TextView deskTxt = (TextView) viewInflated.findViewById(R.id.desc1);
        TextView deskTxt2 = (TextView) viewInflated.findViewById(R.id.desc2);
        View colorView = viewInflated.findViewById(R.id.view_color);

        final Button btnCancel = (Button) viewInflated.findViewById(R.id.btnCancel);
        final Button btnSet = (Button) viewInflated.findViewById(R.id.btnSet);
        final Button btnSave = (Button) viewInflated.findViewById(R.id.btnSave);


        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // The labels and values are joined into one string and rendered with Html.fromHtml, so any
        // markup inside the label strings takes effect.
        String description = getResources().getString(R.string.dialog_hex) + "" + selectedColor.getHex()
                + "" + getResources().getString(R.string.dialog_redrgb) + "" + selectedColor.getRed()
                + "" + getResources().getString(R.string.dialog_greenrgb) + "" + selectedColor.getGreen()
                + "" + getResources().getString(R.string.dialog_bluergb) + "" + selectedColor.getBlue()
                + "" + getResources().getString(R.string.dialog_saturhsv) + "" + selectedColor.getSaturationHSV() + "";

        deskTxt.setText(Html.fromHtml(description));

        description = getResources().getString(R.string.dialog_saturhsl) + "" + selectedColor.getSaturationHSL() + ""
                + getResources().getString(R.string.dialog_lighthsl) + "" + selectedColor.getLightnessHSL() + ""
                + getResources().getString(R.string.dialog_huehsv) + "" + selectedColor.getHue() + ""
                + getResources().getString(R.string.dialog_valuehsv) + "" + selectedColor.getValueHSV() + "";

        deskTxt2.setText(Html.fromHtml(description));
        // Color.parseColor needs a "#RRGGBB"-style string, which is why the hex is stored with its
        // '#'.
        colorView.setBackgroundColor(Color.parseColor(selectedColor.getHex()));

        // The first label comes from the tab, or from the preference flag when the color came from
        // the all-colors list.
        if (tab == 1)
        {
            btnSave.setText(R.string.button_delete);
        }
        else
        {
            if (!prefs.getBoolean(selectedColor.getHex(), false))
            {
                btnSave.setText(R.string.button_save);

            }
            else
            {
                btnSave.setText(R.string.button_delete);

            }
        }


        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });


        // Uses whatever selectedColor holds when the button is pressed.
        btnSet.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                setWallpaperColor();

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {


                if (tab == 1)
                {
                    deleteColor(selectedColor.getHex());
                    dialog.cancel();

                }
                else
                {

                    // Not yet saved: the color is rebuilt from its hex by ColorConverter before
                    // saving, so saveColor gets all its fields.
                    if (!prefs.getBoolean(selectedColor.getHex(), false))
                    {

                        //rgb2hsl
                        ColorConverter conv = new ColorConverter();
                        selectedColor = conv.parseHex(selectedColor.getHex());

                        saveColor(selectedColor);
                        showToastRes(R.string.toast_saved_color);

                        if (!prefs.getBoolean(selectedColor.getHex(), false))
                        {
                            btnSave.setText(R.string.button_save);

                        }
                        else
                        {
                            btnSave.setText(R.string.button_delete);

                        }
                    }
                    else
                    {

                        //vymaz

                        deleteColor(selectedColor.getHex());

                        if (!prefs.getBoolean(selectedColor.getHex(), false))
                        {
                            btnSave.setText(R.string.button_save);

                        }
                        else
                        {
                            btnSave.setText(R.string.button_delete);

                        }

                        if (tab == 1)
                        {
                            dialog.cancel();
                        }
                    }

                }

            }
        });
    }

    /**
     * Stores the action code, then shows a loaded interstitial if ads are allowed, and runs the
     * action when the ad closes. Otherwise it runs the action at once. On every fourth call
     * without an ad it starts loading a new one.
     */
    public void requestAction(int pending)
    {
        pendingAction = pending;

        if (adInterstitial != null && adAllowed && adInterstitial.isLoaded())
        {
            adAllowed = false;
            adInterstitial.show();
        }
        else
        {
            // The post-increment compares the old value: after a reset the counter goes 0, 1, 2,
            // 3, and the call that sees 3 resets it and loads again.
            if (adCounter++ >= 3)
            {
                adCounter = 0;
                adAllowed = true;
                loadInterstitial();
            }
            showPendingScreen();
        }
    }

    /**
     * Deletes every saved row whose hex matches, clears the preference flag, and rebuilds the
     * saved list and its adapter. It assumes the second tab's adapter and ListView already exist.
     */
    public void deleteColor(String hex)
    {
        myColorDatabase = new MyColorsDatabase(getApplicationContext());
        myColorDatabase.createDatabase();
        myColorDatabase.reopen();

        // The hex is the only selection argument passed to the database's deleteColor.
        String[] identification = new String[]{"" + hex};
        myColorDatabase.deleteColor(identification);

        myColorDatabase.close();
        myColorList.clear();

        prefsEditor = prefs.edit();
        prefsEditor.putBoolean(hex, false);
        prefsEditor.apply();

        // A fresh list is filled by loadMyColors, and the new adapter is built around it, so the
        // old adapter and the new list are kept apart.
        myColorList = new ArrayList<ColorInfo>();

        //update MyColorList
        showToastRes(R.string.toast_delete_color);
        loadMyColors();
        myColorAdapter.clear();
        bindMyListClicks(myColorListView, createMyColorAdapter());

    }

    /**
     * Rebuilds the saved list from the database into a new list object and binds a new adapter to
     * the second tab's ListView. It needs myColorAdapter and myColorListView, which exist only
     * once the second page has been created.
     */
    public void refreshMyColors()
    {
        myColorList.clear();
        myColorList = new ArrayList<ColorInfo>();

        loadMyColors();
        myColorAdapter.clear();
        bindMyListClicks(myColorListView, createMyColorAdapter());
    }

    /**
     * Swaps in the new adapter and keeps the list's scroll position. A row click reads the row's
     * id from its hidden id TextView and opens the description dialog for the saved color.
     */
    public void bindMyListClicks(ListView listView, ArrayAdapter<ColorInfo> adapter)
    {
        // Save ListView state
        Parcelable state = listView.onSaveInstanceState();

        // Need to create a new Adapter & set to ListView
        listView.setAdapter(adapter);

        // Restore previous state (including selected item index and scroll position)
        listView.onRestoreInstanceState(state);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int position, long id)
            {

                // The id is parsed as an int from the row's text, so the row layout must show the
                // database _id there.
                TextView colorIdTxt = (TextView) view.findViewById(R.id.id);
                loadMyColorById(Integer.parseInt(colorIdTxt.getText().toString()));
                showColorDescription(1);
            }
        });
    }

    /**
     * Binds the all-colors list. On the first call only, it adds the search header, whose text
     * field drives searchWatcher and whose delete icon empties it. Row clicks load the row by id
     * and open the description dialog as tab 0.
     */
    public void bindColorList(ListView listView, ArrayAdapter<ColorInfo> adapter)
    {

        // The header check keeps a rebuilt page from getting a second search header; it is added
        // before setAdapter, which older ListView versions require.
        if (listView.getHeaderViewsCount() == 0)
        {
            View headerView = getLayoutInflater().inflate(R.layout.filter, null);

            searchField = (EditText) headerView.findViewById(R.id.search);
            ImageView clearSearch = (ImageView) headerView.findViewById(R.id.imgDelete);

            listView.addHeaderView(headerView);

            searchField.addTextChangedListener(searchWatcher);

            clearSearch.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    searchField.setText("");
                }
            });
        }

        // Save ListView state
        Parcelable state = listView.onSaveInstanceState();

        // Need to create a new Adapter & set to ListView
        listView.setAdapter(adapter);

        // Restore previous state (including selected item index and scroll position)
        listView.onRestoreInstanceState(state);
        // Positions count the header too, so the row's id comes from its hidden TextView rather
        // than from the position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int position, long id)
            {

                TextView colorIdTxt = (TextView) view.findViewById(R.id.id);
                loadColorById(Integer.parseInt(colorIdTxt.getText().toString()));
                showColorDescription(0);

            }
        });
    }

    /**
     * Reads each row from the cursor's current position into a new selectedColor, so only the last
     * row remains; a by-id query normally has one. An empty cursor leaves selectedColor unchanged.
     * Closes both the cursor and the database.
     */
    private void readColorsFromCursor(Cursor cur, SQLiteOpenHelper db, int tab)
    {
        while (!cur.isAfterLast())
        {

            selectedColor = new ColorInfo();

            selectedColor.setColorId(cur.getInt(cur.getColumnIndex("_id")));
            selectedColor.setHex(cur.getString(cur.getColumnIndex("hex")));

            if (tab == 0)
            {
                selectedColor.setName(cur.getString(cur.getColumnIndex("name")));
            }
            else
            {
                // Saved colors are named after their database _id, such as "7. " plus the
                // saved-color text, while fillColorList numbers the list entries by position.
                selectedColor.setName(cur.getString(cur.getColumnIndex("_id")) + ". " + getResources().getString(R.string.text_saved_color));
            }
            selectedColor.setRed(cur.getString(cur.getColumnIndex("redRGB")));
            selectedColor.setGreen(cur.getString(cur.getColumnIndex("greenRGB")));
            selectedColor.setBlue(cur.getString(cur.getColumnIndex("blueRGB")));
            selectedColor.setHue(cur.getString(cur.getColumnIndex("hueHSV")));

            selectedColor.setSaturationHSL(cur.getString(cur.getColumnIndex("saturHSL")));
            selectedColor.setSaturationHSV(cur.getString(cur.getColumnIndex("saturHSV")));

            selectedColor.setLightnessHSL(cur.getString(cur.getColumnIndex("lightHSL")));
            selectedColor.setValueHSV(cur.getString(cur.getColumnIndex("valueHSV")));

            cur.moveToNext();
        }

        cur.close();

        db.close();
    }

    /**
     * Adds one ColorInfo per row with id, hex, name and RGB only, then closes the cursor and the
     * database. Tab 0 reads names from the table. Tab 1 numbers them 1, 2, 3 in cursor order, so
     * numbers close up after a deletion.
     */
    private void fillColorList(Cursor cur, ArrayList<ColorInfo> colors, SQLiteOpenHelper db, int tab)
    {
        int counter = 1;

        String savedColorText = getResources().getString(R.string.text_saved_color);

        if (tab == 0)
        {

            while (!cur.isAfterLast())
            {
                ColorInfo colorEntry = new ColorInfo();
                colorEntry.setColorId(cur.getInt(cur.getColumnIndex("_id")));
                colorEntry.setHex(cur.getString(cur.getColumnIndex("hex")));
                colorEntry.setName(cur.getString(cur.getColumnIndex("name")));
                colorEntry.setRed(cur.getString(cur.getColumnIndex("redRGB")));
                colorEntry.setGreen(cur.getString(cur.getColumnIndex("greenRGB")));
                colorEntry.setBlue(cur.getString(cur.getColumnIndex("blueRGB")));
                colors.add(colorEntry);
                cur.moveToNext();

            }
        }
        else
        {
            while (!cur.isAfterLast())
            {

                ColorInfo colorEntry = new ColorInfo();

                colorEntry.setColorId(cur.getInt(cur.getColumnIndex("_id")));
                colorEntry.setHex(cur.getString(cur.getColumnIndex("hex")));
                colorEntry.setName(counter++ + ". " + savedColorText);
                colorEntry.setRed(cur.getString(cur.getColumnIndex("redRGB")));
                colorEntry.setGreen(cur.getString(cur.getColumnIndex("greenRGB")));
                colorEntry.setBlue(cur.getString(cur.getColumnIndex("blueRGB")));
                colors.add(colorEntry);
                cur.moveToNext();
            }

        }
        cur.close();

        db.close();


    }

    /**
     * Filters the all-colors adapter with the search text on every change; the other two callbacks
     * do nothing.
     */
    private TextWatcher searchWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence text, int start,
                                  int before, int count)
        {

            // Each keystroke starts an asynchronous filter on colorAdapter, so the adapter created
            // most recently for the first tab is the one filtered.
            colorAdapter.getFilter().filter(text.toString());
            colorListView.postInvalidate();

        }
    };

}
