package app.browser.common.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

/**
 * Told of the fragments attached to a BaseFragment's parent fragment manager.
 */
public interface FragmentAttachListener extends FragmentOnAttachListener {
	void onFragmentAttached(FragmentManager fm, Fragment fragment);

	@Override
	default void onAttachFragment(FragmentManager fm, Fragment fragment) {
		onFragmentAttached(fm, fragment);
	}
}
