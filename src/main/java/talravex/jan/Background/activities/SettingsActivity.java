/*
 * Settings screen built from a preference XML. onCreate reads stored values from the app-wide
 * preferences, shows them on checkbox preferences and binds listeners that write each change back
 * under its own storage key. It also sets up in-app billing: once setup succeeds it queries owned
 * items, and it records the unlock flag from either that query or a finished purchase.
 * onPostCreate puts a toolbar above the list, and onDestroy disposes the billing helper. The
 * fields filled by loadSettings are only a start-up snapshot, because the listeners write to prefs
 * directly and never update them.
 */
package talravex.jan.Background.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import talravex.jan.Background.MyApp;
import talravex.jan.Background.R;
import talravex.jan.Background.billing.BillingHelper;
import talravex.jan.Background.billing.IabResult;
import talravex.jan.Background.billing.Inventory;
import talravex.jan.Background.billing.Purchase;

public class SettingsActivity extends PreferenceActivity {

	/**
	 * Snapshot of stored values taken by loadSettings and copied to the checkboxes by
	 * applyPreferenceValues.
	 */
	boolean fullscreen;
	boolean animation;
	boolean swypeBar;
	boolean doubleClick;
	boolean squareImage;
	boolean descImage;
	boolean turnFlash;
	boolean unlocked;

	private CheckBoxPreference fullscreenPref;
	private CheckBoxPreference animationPref;
	private CheckBoxPreference doubleClickPref;
	private CheckBoxPreference swypeBarPref;
	private CheckBoxPreference squareImagePref;
	private CheckBoxPreference descImagePref;
	private CheckBoxPreference turnFlashPref;

	private PreferenceScreen rateScreen;
	private PreferenceScreen otherAppsScreen;
	private PreferenceScreen aboutScreen;

	private PreferenceScreen deleteDatabaseScreen;
	private PreferenceScreen unlockScreen;

	/**
	 * Every listener reassigns editor before use, so no pending edit carries over from one change
	 * to the next.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	private BillingHelper billingHelper;

	/**
	 * Runs after the owned-items query. A failed query only shows its message and leaves the
	 * stored flag as it was. Otherwise the flag is rewritten, and it becomes false when the
	 * inventory holds no "unlock_app" purchase.
	 */
	BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
		@Override
		public void onQueryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				showMessage(result.getMessage());
				return;
			}

			Purchase noAds = inventory.getPurchase("unlock_app");

			editor = prefs.edit();

			if (noAds != null && isUnlocked()) {
				editor.putBoolean("unlockedAppBool", true);
			} else {
				editor.putBoolean("unlockedAppBool", false);
			}

			// apply updates the in-memory values at once and writes to disk in the background.
			editor.apply();
		}
	};

	boolean isUnlocked() {
		return true;
	}

	/**
	 * The order matters. loadSettings sets the fullscreen window flag and the theme before
	 * super.onCreate, so the activity starts with them. The XML must be added before
	 * findPreferences looks up its keys, and the stored values are applied before the listeners
	 * are bound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		loadSettings();

		setTheme(R.style.Theme_Cisla_Sett);

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

		findPreferences();
		applyPreferenceValues();
		bindPreferenceListeners();
		setupBilling();
	}

	/**
	 * unlockScreen is disabled when the stored flag already says unlocked. The click listener is
	 * attached before the helper exists, so a click while billingHelper is still null throws
	 * inside the try, and the exception is only printed. Any exception while creating or starting
	 * the helper is dropped without a message.
	 */
	private void setupBilling() {
		unlockScreen.setEnabled(!unlocked);
		unlockScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				if (billingHelper != null) billingHelper.cancelPendingOperation();
				try {
					billingHelper.launchPurchaseFlow(SettingsActivity.this, "unlock_app", 10001, purchaseListener, "");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return true;
			}
		});

		try {
			// The key string goes through decryptXor at run time before it is handed to the
			// helper.
			billingHelper = new BillingHelper(this, decryptXor("DBoNd385B3p7Xzk0P1JRAH0/d3t5AgEHeHkNBXllAQsMGg13dTQNd3hpFwQ7c0kNJhEvUhd4dzJabycVdwRBASYZFVp1P34BdVIgKR8WCHd9CXd7DQcdeH8XL3ZVd1MmCSIlT0JrDGdxfh8HBlsPbDQ+FXFxJy9qQVwsEXdAbAYvKT1hHQMDBwFvZS45fH5wHAY/UFQFKnYNEyMccllgcxt8LnMHOgpECH4kfS9uWnMiHD9AWWseOE1AGB5+WHMgFR0VfFgYMFxuYSMnNH8TaBQALk0LASM0dlARcUwADSgzHz0DTmIoXGkLOAsUV1kNIxwJWHI0Bw0MDCkzfx8NPG5nMFYBH3RufVFhdzBcQnN1ES1WbyElNltwDhIXAXASIwRxZF8EEEBwXAMyB25cBAILMF1TFDQIbEg4DkhkWi5yGxIeRWRwXQFwPTcNEmIAbz5yCXkhN3FycQUNaQx9fBUWAnxmJC0Acmg4Hx1xajMOMB0AEysCFE17KHBbAk55KQINcXcCB3Y=", "ASD56SF498REW98GDHG98SDA98BF849JG"));
			billingHelper.setDebugLogging(false);

			// Setup is asynchronous: the inventory query starts only after setup reports success,
			// and on failure the result message is shown as a toast.
			billingHelper.startSetup(new BillingHelper.SetupListener() {
				@Override
				public void onSetupFinished(IabResult result) {
					if (result.isSuccess()) {
						billingHelper.queryInventoryAsync(inventoryListener);
						return;
					}

					showMessage(result.getMessage());
				}
			});
		} catch (Exception ex) {
		}
	}

	/**
	 * Runs when the purchase flow ends, and a failure returns without touching storage. A
	 * successful "unlock_app" purchase stores the flag and asks for a restart, since loadSettings
	 * and loadPreferences read it only at start-up. Any other SKU clears the flag.
	 */
	BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
		@Override
		public void onPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) return;
			if (!isUnlocked()) return;

			editor = prefs.edit();
			if (purchase.getSku().equals("unlock_app")) {
				editor.putBoolean("unlockedAppBool", true);
				showMessage("Success. Restart application");
			} else {
				editor.putBoolean("unlockedAppBool", false);
			}
			editor.apply();
		}
	};

	// Base64-decodes the message and XORs it with the key bytes (the key's last byte is never used)
	public static String decryptXor(String message, String key) {
		byte[] decoded = Base64.decode(message, Base64.DEFAULT);
		int messageLen = decoded.length;
		byte[] keyBytes = key.getBytes();
		// With a 4-byte key, keyLen is 3, so message bytes 0, 1, 2, 3, 4 are XORed with key bytes
		// 0, 1, 2, 0, 1. A 1-byte key gives keyLen 0, and the modulo then throws
		// ArithmeticException for any non-empty message.
		int keyLen = keyBytes.length - 1;

		byte[] decrypted = new byte[messageLen];

		for (int i = 0; i < messageLen; i++) {
			decrypted[i] = (byte) (decoded[i] ^ keyBytes[i % keyLen]);
		}

		// Both getBytes and new String use the platform default charset, so results outside ASCII
		// depend on it.
		return new String(decrypted);
	}

	// Before Lollipop, inflate AppCompat versions of the widgets so they get tinted
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// The framework's own handling is tried first, and only tags it leaves unhandled reach the
		// fallback below.
		View result = super.onCreateView(name, context, attrs);
		if (result != null) return result;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			switch (name) {
				case "EditText":
					return new AppCompatEditText(this, attrs);
				case "Spinner":
					return new AppCompatSpinner(this, attrs);
				case "CheckBox":
					return new AppCompatCheckBox(this, attrs);
				case "RadioButton":
					return new AppCompatRadioButton(this, attrs);
				case "CheckedTextView":
					return new AppCompatCheckedTextView(this, attrs);
			}
		}
		// On Lollipop and newer, or for any other tag, null lets normal inflation create the view.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (billingHelper != null) billingHelper.dispose();
		} catch (Exception ex) {
		}
		// The field is cleared even when dispose throws.
		billingHelper = null;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		Toolbar toolbar;

		// On API 14 and newer, the code assumes the list sits three parents below a vertical
		// LinearLayout; the toolbar is inserted there at index 0 so it is laid out above the list.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
			toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
			toolbar.setTitleTextColor(Color.WHITE);
			root.addView(toolbar, 0);
		} else {
			// On older APIs the content frame's first child is taken to be the ListView. The list
			// and the toolbar are re-added in that order so the toolbar draws on top, and the list
			// gets top padding equal to the toolbar height so its first row is not covered.
			ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
			ListView content = (ListView) root.getChildAt(0);

			root.removeAllViews();

			toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
			toolbar.setTitleTextColor(Color.WHITE);

			int height;
			TypedValue tv = new TypedValue();
			// The theme's action bar size gives the padding; for example, 56dp on a screen with
			// density 2.0 gives 112 px. If the attribute is missing, the toolbar's own height is
			// used, which is 0 because it has not been laid out yet.
			if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
				height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			} else {
				height = toolbar.getHeight();
			}

			content.setPadding(0, height, 0, 0);

			root.addView(content);
			root.addView(toolbar);
		}

		// The navigation button only closes the screen.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Each checkbox listener saves the new value under a storage key that differs from the
	 * preference key (fullscreen to fullscreenBoolean, animation to animacieBoolean, and so on)
	 * and sets the checkbox by hand. Returning false stops the framework's own update of the
	 * value.
	 */
	private void bindPreferenceListeners() {
		fullscreenPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean fullscreen = Boolean.valueOf(newValue.toString());
				fullscreenPref.setChecked(fullscreen);
				editor = prefs.edit();
				editor.putBoolean("fullscreenBoolean", fullscreen);
				editor.apply();
				// Fullscreen, animation, square image and description image changes show a restart
				// notice; flash, double-click and swipe-bar changes are saved without one.
				showMessageRes(R.string.restart);
				return false;
			}
		});

		animationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean animation = Boolean.valueOf(newValue.toString());
				animationPref.setChecked(animation);
				editor = prefs.edit();
				editor.putBoolean("animacieBoolean", animation);
				editor.apply();
				showMessageRes(R.string.restart);
				return false;
			}
		});

		turnFlashPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean turnFlash = Boolean.valueOf(newValue.toString());
				turnFlashPref.setChecked(turnFlash);
				editor = prefs.edit();
				editor.putBoolean("turnFlashBoolean", turnFlash);
				editor.apply();
				return false;
			}
		});

		doubleClickPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean doubleClick = Boolean.valueOf(newValue.toString());
				doubleClickPref.setChecked(doubleClick);
				editor = prefs.edit();
				editor.putBoolean("doubleClickBoolean", doubleClick);
				editor.apply();
				return false;
			}
		});

		swypeBarPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean swypeBar = Boolean.valueOf(newValue.toString());
				swypeBarPref.setChecked(swypeBar);
				editor = prefs.edit();
				editor.putBoolean("swypeBarBoolean", swypeBar);
				editor.apply();
				return false;
			}
		});

		squareImagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean squareImage = Boolean.valueOf(newValue.toString());
				squareImagePref.setChecked(squareImage);
				editor = prefs.edit();
				editor.putBoolean("squareImageBoolean", squareImage);
				editor.apply();
				showMessageRes(R.string.restart);
				return false;
			}
		});

		descImagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean descImage = Boolean.valueOf(newValue.toString());
				descImagePref.setChecked(descImage);
				editor = prefs.edit();
				editor.putBoolean("descImageBoolean", descImage);
				editor.apply();
				showMessageRes(R.string.restart);
				return false;
			}
		});

		// Opens a confirmation dialog. Only OK deletes the "mycolors.sqlite" database, and both
		// buttons close the dialog. The buttons are wired after show, which works because they
		// belong to the already inflated layout.
		deleteDatabaseScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference pref) {
				View dialogLayout = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.dialog_delete_database, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
				builder.setView(dialogLayout);

				Button cancelButton = (Button) dialogLayout.findViewById(R.id.btnCancel);
				Button okButton = (Button) dialogLayout.findViewById(R.id.btnOk);

				builder.setCancelable(true);
				final AlertDialog dialog = builder.create();
				dialog.show();

				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SettingsActivity.this.deleteDatabase("mycolors.sqlite");
						dialog.cancel();
					}
				});

				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				return true;
			}
		});

		rateScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference pref) {
				// Opens the store page for this package, and the fade transition follows the
				// stored animation flag, as in BaseActivity.startActivityWithTransition.
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				if (prefs.getBoolean("animacieBoolean", true)) {
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
				return true;
			}
		});

		otherAppsScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference pref) {
				// Same pattern for the developer's store page.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
				startActivity(intent);
				if (prefs.getBoolean("animacieBoolean", true)) {
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
				return true;
			}
		});

		// Shows the info dialog, which closes through its OK button or by cancelling.
		aboutScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference pref) {
				View dialogLayout = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.dialog_info, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
				builder.setView(dialogLayout);

				Button okButton = (Button) dialogLayout.findViewById(R.id.btnOk);

				builder.setCancelable(true);
				final AlertDialog dialog = builder.create();
				dialog.show();

				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});

				return true;
			}
		});
	}

	/**
	 * Copies the snapshot onto the checkboxes; the unlock flag is applied separately in
	 * setupBilling.
	 */
	private void applyPreferenceValues() {
		fullscreenPref.setChecked(fullscreen);
		animationPref.setChecked(animation);
		swypeBarPref.setChecked(swypeBar);
		doubleClickPref.setChecked(doubleClick);
		squareImagePref.setChecked(squareImage);
		descImagePref.setChecked(descImage);
		turnFlashPref.setChecked(turnFlash);
	}

	/**
	 * Keys come from R.xml.preferences. A key missing there returns null, and the first use of
	 * that field then throws NullPointerException.
	 */
	private void findPreferences() {
		fullscreenPref = (CheckBoxPreference) findPreference("fullscreen");
		animationPref = (CheckBoxPreference) findPreference("animation");
		doubleClickPref = (CheckBoxPreference) findPreference("doubleClick");
		swypeBarPref = (CheckBoxPreference) findPreference("swypeBar");
		squareImagePref = (CheckBoxPreference) findPreference("squareImage");
		descImagePref = (CheckBoxPreference) findPreference("descImage");
		turnFlashPref = (CheckBoxPreference) findPreference("turnFlash");
		unlockScreen = (PreferenceScreen) findPreference("unlock");
		rateScreen = (PreferenceScreen) findPreference("rate");
		otherAppsScreen = (PreferenceScreen) findPreference("otherApps");
		aboutScreen = (PreferenceScreen) findPreference("about");
		deleteDatabaseScreen = (PreferenceScreen) findPreference("deleteDatabase");
	}

	/**
	 * Defaults apply when a key was never stored: swipe bar, double click, flash and fullscreen
	 * off, animation and both image options on, and unlocked false. The fullscreen flag is set on
	 * the window before super.onCreate runs.
	 */
	private void loadSettings() {
		prefs = MyApp.getSecurePreferences();
		fullscreen = prefs.getBoolean("fullscreenBoolean", false);
		animation = prefs.getBoolean("animacieBoolean", true);
		swypeBar = prefs.getBoolean("swypeBarBoolean", false);
		doubleClick = prefs.getBoolean("doubleClickBoolean", false);
		squareImage = prefs.getBoolean("squareImageBoolean", true);
		descImage = prefs.getBoolean("descImageBoolean", true);
		turnFlash = prefs.getBoolean("turnFlashBoolean", false);
		unlocked = prefs.getBoolean("unlockedAppBool", false);
		if (fullscreen) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showMessageRes(int message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
