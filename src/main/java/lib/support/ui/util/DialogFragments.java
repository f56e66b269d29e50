package lib.support.ui.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Shows dialog fragments.
 */
public final class DialogFragments {

	/** Shows the dialog with its arguments in the fragment manager that holds the fragment. */
	public static void show(Fragment fragment, Class<? extends Fragment> type, Bundle args) {
		fragment.getParentFragmentManager().beginTransaction().add(type, args, type.getSimpleName()).commit();
	}
}
