package app.common.util;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

/**
 * Asks for a permission and runs an action once it is granted.
 */
public final class PermissionRequests {
	public static ActivityResultLauncher<String> register(Fragment fragment, Runnable onGranted) {
		return fragment.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
			if (granted)
				onGranted.run();
		});
	}
}
