package app.common.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Storage access for files in shared storage, which API 23 to 28 grant by permission.
 */
public final class PermissionUtils {

	/**
	 * Whether storage can be used now; if not, the permission is asked for with the request code.
	 */
	public static boolean check(Fragment fragment, int requestCode) {
		if (Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT >= 29 || ContextCompat.checkSelfPermission(fragment.requireContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			return true;
		fragment.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
		return false;
	}
}
