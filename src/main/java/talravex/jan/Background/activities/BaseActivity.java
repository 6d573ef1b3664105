/*
 * Shared base for the app's activities: loadPreferences copies stored settings from the app-wide
 * SecurePreferences into protected fields and sets the fullscreen window flag, and the other
 * methods give toasts, one tracked progress dialog and a fade-animated activity start. Subclasses
 * must call loadPreferences before startActivityWithTransition, because that method reads prefs.
 * onDestroy closes any open progress dialog.
 */
package talravex.jan.Background.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.securepreferences.SecurePreferences;

import talravex.jan.Background.MyApp;
import talravex.jan.Background.R;

public class BaseActivity extends AppCompatActivity {

    protected int defaultColor;
    protected int screenWidth;
    protected int screenHeight;
    protected boolean fullscreen;
    protected boolean animation;
    protected boolean unlocked;
    protected boolean backPressedOnce;
    protected boolean squareImage;
    protected boolean descImage;
    protected boolean turnFlash;
    protected SecurePreferences prefs;
    protected AlertDialog progressDialog;

    /**
     * Compares the running API level with sdk; for example, on API 21 isSdkAtLeast(19) is true and
     * isSdkAtLeast(23) is false.
     */
    protected boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    protected boolean isHoneycombOrNewer() {
        return isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the most recent dialog is held in progressDialog, so showing a second one before
     * dismissing the first leaves the first beyond the reach of dismissProgressDialog. Cancelling
     * by back or by touching outside goes through dismissProgressDialog, and its isShowing check
     * keeps that cancel from calling itself again.
     */
    public void showProgressDialog(String message) {
        View dialogLayout = LayoutInflater.from(BaseActivity.this).inflate(R.layout.dialog_progress, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setView(dialogLayout);
        final TextView messageView = (TextView) dialogLayout.findViewById(R.id.txtMessage);
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissProgressDialog();
            }
        });
        progressDialog = builder.create();
        progressDialog.show();
        // The text view belongs to the inflated layout, so setting its text after show still
        // updates the visible dialog.
        messageView.setText(message);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Missing keys fall back to the given defaults, for example a screen size of 1 by 1 before any
     * size has been stored. This must run before any method that reads prefs, since it is the only
     * place in this class that sets it.
     */
    protected void loadPreferences() {
        prefs = MyApp.getSecurePreferences();
        fullscreen = prefs.getBoolean("fullscreenBoolean", false);
        animation = prefs.getBoolean("animacieBoolean", true);
        screenWidth = prefs.getInt("screenWidthInt", 1);
        screenHeight = prefs.getInt("screenHeightInt", 1);
        turnFlash = prefs.getBoolean("turnFlashBoolean", false);
        squareImage = prefs.getBoolean("squareImageBoolean", true);
        descImage = prefs.getBoolean("descImageBoolean", true);
        defaultColor = prefs.getInt("defaultColorInt", 0xFF07FF00);
        unlocked = prefs.getBoolean("unlockedAppBool", false);
        if (fullscreen)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void startActivityWithTransition(Intent intent) {
        startActivity(intent);
        // Reads the stored flag again instead of the animation field, so a change saved after
        // loadPreferences still takes effect; prefs must already be set by loadPreferences.
        if (prefs.getBoolean("animacieBoolean", true)) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    public void showToastRes(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // Dismissing first keeps the dialog's window from outliving the destroyed activity.
        dismissProgressDialog();
        super.onDestroy();
    }
}
