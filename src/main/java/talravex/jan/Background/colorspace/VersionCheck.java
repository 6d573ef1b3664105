package talravex.jan.Background.colorspace;

/**
 * Compares against the running device's API level. PermissionHelper uses it to guard calls that
 * exist only from Android M on.
 */
public class VersionCheck {

	/**
	 * Check the device version against a minimum.
	 * @param minVersion Minimum API-Level needed (e.g. 14 or Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	 * @return true if device's API-level same or higher than needed
	 */
	public static boolean isSdkAtLeast(int minVersion){
		return android.os.Build.VERSION.SDK_INT >= minVersion;
	}
}
