package lib.ui.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Opens a fragment over the current one, in its container, on the back stack.
 */
public final class FragmentLauncher {
	public static void start(Fragment current, Class<? extends Fragment> type, Bundle args) {
		current.getParentFragmentManager().beginTransaction().setReorderingAllowed(true)
				.add(current.getId(), type, args, null).addToBackStack(null).commit();
	}
}
