/*
 * Shows one color's values in several color spaces and lets the user pick another color, set it as
 * a flat wallpaper, or save it to and delete it from a local color database. onCreate reads the
 * hex string from the launching intent, and computeColorValues turns it into colorInfo and the
 * per-space arrays. updateViews then copies those into the text views. A saved flag stored in
 * prefs under the hex string decides whether the save item reads "save" or "delete", and every
 * save or delete rewrites that flag. The picker dialog and the wallpaper task both feed back
 * through the shared hexColor and colorInfo fields.
 */
package talravex.jan.Background.activities;

import afzkl.development.colorpickerview.view.ColorPanelView;
import afzkl.development.colorpickerview.view.ColorPickerView;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.securepreferences.SecurePreferences;

import java.io.IOException;

import talravex.jan.Background.R;
import talravex.jan.Background.colorspace.ColorConverter;
import talravex.jan.Background.colorspace.ColorInfo;
import talravex.jan.Background.colorspace.MyColorsDatabase;

public class DetailsActivity extends BaseActivity {

	/**
	 * Set to true on any save or delete tap and returned to the caller as "addedColorBoolean" when
	 * the back button is pressed.
	 */
	private boolean colorAdded;
	/**
	 * Current color as "#RRGGBB", taken from the intent or from the picker; computeColorValues
	 * parses it.
	 */
	private String hexColor;
	private String colorName;
	/**
	 * Six hex digits without the '#', written by startWallpaperTask just before the task runs and
	 * read by WallpaperTask on both threads.
	 */
	private String hexDigits;

	/**
	 * Filled in place by the converter in computeColorValues and only read by updateViews, so
	 * computeColorValues must run first.
	 */
	private int[] ycbcrValues;
	private int[] labValues;
	private int[] yuvValues;
	private int[] xyyValues;
	private int[] xyzValues;
	private int[] luvValues;
	/**
	 * Four slots, unlike the three-slot arrays; updateViews reads indices 0 to 3.
	 */
	private int[] hmmdValues;

	private View colorSquare;

	private TextView nameView;
	private TextView hexView;

	private TextView rgbRView;
	private TextView rgbGView;
	private TextView rgbBView;

	private TextView labLView;
	private TextView labAView;
	private TextView labBView;

	private TextView hslHView;
	private TextView hslSView;
	private TextView hslLView;

	private TextView hsvHueView;
	private TextView hsvSaturView;
	private TextView hsvValueView;

	private TextView ycbcrYView;
	private TextView ycbcrCbView;
	private TextView ycbcrCrView;

	private TextView yuvYView;
	private TextView yuvUView;
	private TextView yuvVView;

	private TextView xyyXView;
	private TextView xyyYView;
	private TextView xyyY2View;

	private TextView xyzXView;
	private TextView xyzYView;
	private TextView xyzZView;

	private TextView hmmdHView;
	private TextView hmmdMView;
	private TextView hmmdM2View;
	private TextView hmmdDView;

	private TextView luvLView;
	private TextView luvUView;
	private TextView luvVView;

	private ColorInfo colorInfo;
	private ColorConverter converter;

	private Toolbar toolbar;
	private MyColorsDatabase colorDbHelper;

	private ProgressDialog wallpaperProgressDialog;
	/**
	 * Replaced by a new editor on each save or delete; each write calls apply().
	 */
	private SecurePreferences.Editor prefsEditor;

	/**
	 * Builds the picker dialog each time the pick action is chosen, starting both panels at
	 * defaultColor; only Set changes the activity's color.
	 */
	@SuppressWarnings("deprecation")
	private void showColorPickerDialog(){

		LayoutInflater inflater = LayoutInflater.from(this);
		final View dialogView = inflater.inflate(R.layout.dialog_color_picker, null);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setView(dialogView);
		final TextView txtTitle = (TextView)dialogView.findViewById(R.id.txtTitle);
		final Button btnCancel = (Button)dialogView.findViewById(R.id.btnCancel);
		final Button btnSet = (Button)dialogView.findViewById(R.id.btnSet);
		final Button btnSave = (Button)dialogView.findViewById(R.id.btnSave);
		final ColorPickerView colorPickerView = (ColorPickerView)dialogView.findViewById(R.id.color_picker_view);
		final ColorPanelView oldColorPanel = (ColorPanelView)dialogView.findViewById(R.id.color_panel_old);
		final ColorPanelView newColorPanel = (ColorPanelView)dialogView.findViewById(R.id.color_panel_new);
		// The Save button from the shared layout is hidden here, leaving Cancel and Set.
		btnSave.setVisibility(View.GONE);

		dialogBuilder.setCancelable(true);

		final AlertDialog dialog = dialogBuilder.create();

		dialog.show();

		// Pads the old-color row by the picker's drawing offset on both sides so the panel lines
		// up with the picker's drawn area.
		LinearLayout oldColorPanelLayout = (LinearLayout) oldColorPanel.getParent();
		oldColorPanelLayout.setPadding(Math.round(colorPickerView.getDrawingOffset()), 0, Math
				.round(colorPickerView.getDrawingOffset()), 0);
		txtTitle.setText(getResources().getString(R.string.toast_button_add));
		oldColorPanel.setColor(defaultColor);
		colorPickerView.setColor(defaultColor, true);
		// With the alpha slider hidden, picked colors stay opaque; the mask below would drop alpha
		// anyway.
		colorPickerView.setAlphaSliderVisible(false);
		oldColorPanel.setColor(defaultColor);
		newColorPanel.setColor(defaultColor);

		if (isHoneycombOrNewer()) {
			colorPickerView.setAlpha(1.0f);
		}

		// Keeps the new-color panel in step with the picker while dragging; nothing is committed
		// until Set is tapped.
		colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {

			@Override
			public void onColorChanged(int color) {

				newColorPanel.setColor(color);

			}
		});

		btnSet.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						defaultColor = newColorPanel.getColor();
						// Masking keeps only the RGB bytes, so 0xFF0094FF becomes 0x0094FF and
						// formats as "#0094FF".
						hexColor = String.format("#%06X", (0xFFFFFF & defaultColor));

						if(!hexColor.contains("none")){

							colorInfo.setHex(hexColor);
							// Recomputes colorInfo and all arrays from the new hexColor before the
							// views are refreshed.
							computeColorValues();
							updateViews();

						}

						dialog.cancel();

					}

				});

		btnCancel.setOnClickListener(

				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.cancel();

					}
				});

	}

	/**
	 * Reuses the launching intent as the result so the caller gets its own extras back along with
	 * the added flag.
	 */
	private void returnResult(){

		Intent resultIntent = getIntent();
		resultIntent.putExtra("addedColorBoolean", colorAdded);
		setResult(RESULT_OK, resultIntent);
		finish();

	}

	@Override
	public void onBackPressed() {

		returnResult();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Runs before any view work because prefs is read later by updateViews to set the save
		// item's title.
		loadPreferences();
		setContentView(R.layout.activity_details);

		converter = new ColorConverter();

		Intent intent = getIntent();
		// A missing extra leaves hexColor null, and the contains call below then throws, so
		// callers must always send both extras.
		hexColor = intent.getStringExtra("hexDetailString");
		colorName = intent.getStringExtra("nameDetailString");

		bindViews();

		nameView.setText(colorName);

		// A hex string containing "none" stands for no color; the activity then shows #0094FF
		// instead.
		if(!hexColor.contains("none")){

			defaultColor = Color.parseColor(hexColor);

		} else {

			hexColor = "#0094FF";
			defaultColor = Color.parseColor("#0094FF");

		}

		// Must run before updateViews, which reads colorInfo and every value array.
		computeColorValues();

		// The toolbar has to exist before updateViews, which sets a title on one of its menu
		// items.
		setupToolbar();
		updateViews();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_details, menu);
		return true;

	}

	/**
	 * Handles the same three actions as the toolbar listener for menu items dispatched through the
	 * action bar, then defers to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_pick_color) {

			showColorPickerDialog();

		}

		if (item.getItemId() == R.id.action_set_color) {

			// Exceptions from setting up the wallpaper task are swallowed, so a failure here shows
			// nothing.
			try {

				colorInfo.setHex(hexColor);
				startWallpaperTask();

			} catch (Exception e1) {}

		}

		if (item.getItemId() == R.id.action_save_color) {

			colorAdded = true;

			// Toggle: a color whose hex has no saved flag is saved, otherwise it is deleted.
			if(colorInfo != null && !prefs.getBoolean(colorInfo.getHex(), false)){

				saveColor(colorInfo);
				showToastRes(R.string.toast_saved_color);

				// Reads the flag just written so the title matches the stored state.
				if(!prefs.getBoolean(colorInfo.getHex(), false)){

					// neulozena
					toolbar.getMenu().findItem(R.id.action_save_color).setTitle(R.string.button_save);

				} else {

					// ulozena
					toolbar.getMenu().findItem(R.id.action_save_color).setTitle(R.string.button_delete);

				}

			} else {

				deleteColor(colorInfo.getHex());

				if(!prefs.getBoolean(colorInfo.getHex(), false)){

					// neulozena
					toolbar.getMenu().findItem(R.id.action_save_color).setTitle(R.string.button_save);

				} else {

					// ulozena
					toolbar.getMenu().findItem(R.id.action_save_color).setTitle(R.string.button_delete);

				}

			}

		} else if(item.getItemId() == android.R.id.home){

			finish();

		}

		return super.onOptionsItemSelected(item);

	}

	/**
	 * Syncs the save item's title with the saved flag each time the menu is prepared; it changes
	 * the toolbar's menu, not the menu argument.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if(!prefs.getBoolean(colorInfo.getHex(), false)){

			// neulozena
			toolbar.getMenu().findItem(R.id.action_save_color).setTitle(R.string.button_save);

		} else {

			// ulozena
			toolbar.getMenu().findItem(R.id.action_save_color).setTitle(R.string.button_delete);

		}

		return true;

	}

	private void bindViews() {

		colorSquare = findViewById(R.id.square);
		nameView = (TextView)findViewById(R.id.name);
		hexView = (TextView)findViewById(R.id.hex);
		rgbRView = (TextView)findViewById(R.id.rgb_r);
		rgbGView = (TextView)findViewById(R.id.rgb_g);
		rgbBView = (TextView)findViewById(R.id.rgb_b);
		labLView = (TextView)findViewById(R.id.lab_l);
		labAView = (TextView)findViewById(R.id.lab_a);
		labBView = (TextView)findViewById(R.id.lab_b);
		hslHView = (TextView)findViewById(R.id.hsl_h);
		hslSView = (TextView)findViewById(R.id.hsl_s);
		hslLView = (TextView)findViewById(R.id.hsl_l);
		hsvHueView = (TextView)findViewById(R.id.hsv_hue);
		hsvSaturView = (TextView)findViewById(R.id.hsv_satur);
		hsvValueView = (TextView)findViewById(R.id.hsv_value);
		ycbcrYView = (TextView)findViewById(R.id.ycbcr_y);
		ycbcrCbView = (TextView)findViewById(R.id.ycbcr_cb);
		ycbcrCrView = (TextView)findViewById(R.id.ycbcr_cr);
		yuvYView = (TextView)findViewById(R.id.yuv_y);
		yuvUView = (TextView)findViewById(R.id.yuv_u);
		yuvVView = (TextView)findViewById(R.id.yuv_v);
		xyyXView = (TextView)findViewById(R.id.xyy_x);
		xyyYView = (TextView)findViewById(R.id.xyy_y);
		xyyY2View = (TextView)findViewById(R.id.xyy_y2);
		xyzXView = (TextView)findViewById(R.id.xyz_x);
		xyzYView = (TextView)findViewById(R.id.xyz_y);
		xyzZView = (TextView)findViewById(R.id.xyz_z);
		hmmdHView = (TextView)findViewById(R.id.hmmd_h);
		hmmdMView = (TextView)findViewById(R.id.hmmd_m);
		hmmdM2View = (TextView)findViewById(R.id.hmmd_m2);
		hmmdDView = (TextView)findViewById(R.id.hmmd_d);
		luvLView = (TextView)findViewById(R.id.luv_l);
		luvUView = (TextView)findViewById(R.id.luv_u);
		luvVView = (TextView)findViewById(R.id.luv_v);

	}

	/**
	 * Replaces colorInfo with a fresh parse of hexColor and allocates new arrays each call, so
	 * earlier results are never mixed with new ones.
	 */
	private void computeColorValues(){

		colorInfo = converter.parseHex(hexColor);

		ycbcrValues = new int[3];
		labValues = new int[3];
		yuvValues = new int[3];
		xyyValues = new int[3];
		xyzValues = new int[3];
		luvValues = new int[3];
		hmmdValues = new int[4];

		// colorInfo holds its RGB channels as decimal strings, so each one is parsed back to int
		// for every converter call.
		converter.toYCbCr(Integer.parseInt(colorInfo.getRed()),
				Integer.parseInt(colorInfo.getGreen()), Integer.parseInt(colorInfo.getBlue()), ycbcrValues);
		converter.toLab(Integer.parseInt(colorInfo.getRed()),
				Integer.parseInt(colorInfo.getGreen()), Integer.parseInt(colorInfo.getBlue()), labValues);
		converter.toYuv(Integer.parseInt(colorInfo.getRed()),
				Integer.parseInt(colorInfo.getGreen()), Integer.parseInt(colorInfo.getBlue()), yuvValues);
		converter.toXyY(Integer.parseInt(colorInfo.getRed()),
				Integer.parseInt(colorInfo.getGreen()), Integer.parseInt(colorInfo.getBlue()), xyyValues);
		converter.toXyz(Integer.parseInt(colorInfo.getRed()),
				Integer.parseInt(colorInfo.getGreen()), Integer.parseInt(colorInfo.getBlue()), xyzValues);
		converter.toLuv(Integer.parseInt(colorInfo.getRed()),
				Integer.parseInt(colorInfo.getGreen()), Integer.parseInt(colorInfo.getBlue()), luvValues);
		// The HSV conversion writes into the four-slot hmmdValues array shown in the H, M, M, D
		// rows.
		converter.toHsv(Integer.parseInt(colorInfo.getRed()),
				Integer.parseInt(colorInfo.getGreen()), Integer.parseInt(colorInfo.getBlue()), hmmdValues);

	}


	/**
	 * Builds a screen-sized pixel array off the UI thread, then makes the bitmap and sets the
	 * wallpaper on the UI thread while a non-cancelable progress dialog is shown.
	 */
	private class WallpaperTask extends AsyncTask<String, Integer, String>{

		private int pixels [];

		@Override
		protected  String doInBackground(String...params) {

			// With "none" the array stays null and onPostExecute skips the wallpaper entirely.
			if(!hexDigits.equals("none")){

				// fill the whole screen with the opaque color
				pixels = new int[screenWidth * screenHeight];
				// Subtracting 0x1000000 sets the alpha byte: "0094FF" is 0x0094FF, and 0x0094FF -
				// 0x1000000 is the int 0xFF0094FF, the same color fully opaque.
				for (int i = 0 ; i < pixels.length ; i++)
					pixels[i] = Integer.parseInt(hexDigits,16)-0x1000000;

			}
			return "Done!";
		}

		@Override
		protected void onPreExecute() {

			wallpaperProgressDialog = new ProgressDialog(DetailsActivity.this);
			wallpaperProgressDialog.setCancelable(false);
			wallpaperProgressDialog.setMessage(getResources().getString(R.string.text_set_wallpaper));
			wallpaperProgressDialog.show();

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// The outer catch covers bitmap creation and any other runtime failure, showing the
			// same error toast as a failed setBitmap.
			try{

				if(!hexDigits.equals("none")){

					Bitmap bitmap = Bitmap.createBitmap(pixels, screenWidth, screenHeight, Bitmap.Config.RGB_565);
					WallpaperManager wm = WallpaperManager.getInstance(DetailsActivity.this);

					try {

						wm.setBitmap(bitmap);
						showToastRes(R.string.wallpaper_set_succes);

					}
					catch (IOException e) {
						showToastRes(R.string.wallpaper_set_error);
					}

					// The bitmap is used only for this call, so its memory is released right
					// after.
					bitmap.recycle();

				}

			} catch(Exception e){

				e.printStackTrace();
				showToastRes(R.string.wallpaper_set_error);

			}
			// Runs after both catch blocks, so the progress dialog is dismissed whether or not the
			// wallpaper was set.
			wallpaperProgressDialog.dismiss();

		}


	}

	/**
	 * hexDigits must be set before execute, because the background thread reads it.
	 */
	private void startWallpaperTask(){

		hexDigits = colorInfo.getHex().replace("#", "");
		new WallpaperTask().execute("nastavujem");
	}

	/**
	 * Removes the row matching the given hex, then clears the saved flag stored under colorInfo's
	 * hex and shows a toast.
	 */
	public void deleteColor (String hexToColor) {

		colorDbHelper = new MyColorsDatabase(getApplicationContext());
		colorDbHelper.createDatabase();
		colorDbHelper.reopen();
		// The hex goes in as a selection-argument array for the database's delete call.
		String[] id = { hexToColor + "" };
		colorDbHelper.deleteColor(id);
		colorDbHelper.close();

		prefsEditor = prefs.edit();
		prefsEditor.putBoolean(colorInfo.getHex(), false);
		prefsEditor.apply();

		showToastRes(R.string.toast_delete_color);

	}

	private void saveColor(ColorInfo colorToSave){

		// The braces only group the puts; values is declared outside them and stays in use below.
		ContentValues values = new ContentValues(); {

			values.put("name", colorToSave.getName());
			values.put("hex", colorToSave.getHex());
			values.put("redRGB", colorToSave.getRed());
			values.put("greenRGB", colorToSave.getGreen());
			values.put("blueRGB", colorToSave.getBlue());
			values.put("hueHSV", colorToSave.getHue());
			values.put("saturHSV", colorToSave.getSaturationHSV());
			values.put("valueHSV", colorToSave.getValueHSV());
			values.put("saturHSL", colorToSave.getSaturationHSL());
			values.put("lightHSL", colorToSave.getLightnessHSL());

		}

		// The saved flag is written before the database insert, keyed by the same hex that the
		// title checks read.
		prefsEditor = prefs.edit();
		prefsEditor.putBoolean(colorToSave.getHex(), true);
		prefsEditor.apply();

		// Each save opens its own database helper and closes it afterwards, so no connection
		// outlives the call.
		colorDbHelper = new MyColorsDatabase(getApplicationContext());
		colorDbHelper.createDatabase();
		colorDbHelper.reopen();
		colorDbHelper.insertColor(values);
		colorDbHelper.close();

	}

	/**
	 * Inflates the detail menu straight onto the toolbar and installs it as the action bar with an
	 * up arrow; clicks go through the listener below.
	 */
	private void setupToolbar(){

		toolbar = (Toolbar)findViewById(R.id.myToolbar);
		String title = getApplicationContext().getResources().getString(R.string.text_detail);
		toolbar.setTitle(title);
		toolbar.inflateMenu(R.menu.menu_details);
		toolbar.setTitleTextColor(Color.WHITE);

		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);

		}

		// Performs the same actions as onOptionsItemSelected but always returns true, marking
		// every toolbar click as handled.
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				if (item.getItemId() == R.id.action_pick_color) {

					showColorPickerDialog();

				}

				if (item.getItemId() == R.id.action_set_color) {

					try {

						colorInfo.setHex(hexColor);
						startWallpaperTask();

					} catch (Exception e1) {}

				}

				if (item.getItemId() == R.id.action_save_color) {

					colorAdded = true;

					// When the hex already has a saved flag, this tap deletes the color; otherwise
					// the else branch saves it.
					if(colorInfo == null || prefs.getBoolean(colorInfo.getHex(), false)){

						deleteColor(colorInfo.getHex());

						if(!prefs.getBoolean(colorInfo.getHex(), false)){

							// neulozena
							toolbar.getMenu().findItem(R.id.action_save_color).setTitle(R.string.button_save);

						} else {

							// ulozena
							toolbar.getMenu().findItem(R.id.action_save_color).setTitle(R.string.button_delete);

						}

					} else {

						saveColor(colorInfo);
						showToastRes(R.string.toast_saved_color);

						if(!prefs.getBoolean(colorInfo.getHex(), false)){

							// neulozena
							toolbar.getMenu().findItem(R.id.action_save_color).setTitle(R.string.button_save);

						} else {

							// ulozena
							toolbar.getMenu().findItem(R.id.action_save_color).setTitle(R.string.button_delete);

						}

					}

				} else if(item.getItemId() == android.R.id.home){

					finish();

				}
				return true;

			}
		});

	}

	/**
	 * Fills every label from colorInfo and the value arrays, so it must follow computeColorValues,
	 * and it needs the toolbar from setupToolbar for the title check at its end.
	 */
	@SuppressLint("SetTextI18n")
	private void updateViews() {

		// The square is colored from colorInfo's hex, while the hex label shows hexColor.
		colorSquare.setBackgroundColor(Color.parseColor(colorInfo.getHex()));
		hexView.setText(hexColor);

		rgbRView.setText(getResources().getString(R.string.detail_red) + " " + colorInfo.getRed());
		rgbGView.setText(getResources().getString(R.string.detail_green) + " " + colorInfo.getGreen());
		rgbBView.setText(getResources().getString(R.string.detail_blue) + " " + colorInfo.getBlue());

		labLView.setText("L: " + labValues[0]);
		labAView.setText("a: " + labValues[1]);
		labBView.setText("b: " + labValues[2]);

		hslHView.setText(getResources().getString(R.string.detail_hue) + " " + colorInfo.getHueHSL());
		hslSView.setText(getResources().getString(R.string.detail_satur) + " " + colorInfo.getSaturationHSL());
		hslLView.setText(getResources().getString(R.string.detail_light) + " " + colorInfo.getLightnessHSL());

		hsvHueView.setText(getResources().getString(R.string.detail_hue) + " " + colorInfo.getHue());
		hsvSaturView.setText(getResources().getString(R.string.detail_satur) + " " + colorInfo.getSaturationHSV());
		hsvValueView.setText(getResources().getString(R.string.detail_value) + " " + colorInfo.getValueHSV());

		ycbcrYView.setText("Y: " + ycbcrValues[0]);
		ycbcrCbView.setText("Cblue: " + ycbcrValues[1]);
		ycbcrCrView.setText("Cred: " + ycbcrValues[2]);

		yuvYView.setText("Y: " + yuvValues[0]);
		yuvUView.setText("U: " + yuvValues[1]);
		yuvVView.setText("V: " + yuvValues[2]);

		xyyXView.setText("x: " + xyyValues[0]);
		xyyYView.setText("y: " + xyyValues[1]);
		xyyY2View.setText("Y: " + xyyValues[2]);

		xyzXView.setText("X: " + xyzValues[0]);
		xyzYView.setText("Y: " + xyzValues[1]);
		xyzZView.setText("Z: " + xyzValues[2]);

		hmmdHView.setText("H: " + hmmdValues[0]);
		hmmdMView.setText("M: " + hmmdValues[1]);
		hmmdM2View.setText("M: " + hmmdValues[2]);
		hmmdDView.setText("D: " + hmmdValues[3]);

		luvLView.setText("L: " + luvValues[0]);
		luvUView.setText("u: " + luvValues[1]);
		luvVView.setText("v: " + luvValues[2]);

		// Refreshes the save item's title here too, so a newly picked color shows "delete" if that
		// hex was saved earlier.
		if(!prefs.getBoolean(colorInfo.getHex(), false)){

			// neulozena
			toolbar.getMenu().findItem(R.id.action_save_color).setTitle(R.string.button_save);

		} else {

			// ulozena
			toolbar.getMenu().findItem(R.id.action_save_color).setTitle(R.string.button_delete);

		}

	}

}
