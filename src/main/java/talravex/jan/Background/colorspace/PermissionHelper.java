/*
 * Checks the read storage, write storage and camera permissions and can ask the user for the
 * missing ones.
 */
package talravex.jan.Background.colorspace;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class PermissionHelper {

	/**
	 * Returns true below Android 6.0 or when nothing is missing; otherwise returns false, starting
	 * a request only when doRequest is set. The answer reaches the activity's
	 * onRequestPermissionsResult with request code 60.
	 */
	public static boolean requestPermissions(Activity activity, boolean doRequest){
		if(VersionCheck.isSdkAtLeast(Build.VERSION_CODES.M)) {
			ArrayList<String> permissions = missingPermissions(activity);
			if (permissions != null && !permissions.isEmpty()) {
				if (doRequest) {
					androidx.core.app.ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 60);
				}
				return false;
			}
		}
		return true;
	}

	private static ArrayList<String> missingPermissions(Context context){
		if(VersionCheck.isSdkAtLeast(Build.VERSION_CODES.M)) {
			ArrayList<String> result = new ArrayList<String>();
			int check = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			if (check != PackageManager.PERMISSION_GRANTED) {
				result.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			check = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (check != PackageManager.PERMISSION_GRANTED) {
				result.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			check = context.checkSelfPermission(Manifest.permission.CAMERA);
			if (check != PackageManager.PERMISSION_GRANTED) {
				result.add(Manifest.permission.CAMERA);
			}
			return result;
		}
		// Null only below Android 6.0, where requestPermissions never calls this.
		return null;
	}
}
