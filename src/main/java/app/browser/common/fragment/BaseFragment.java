package app.browser.common.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * A fragment that, when it is a FragmentAttachListener, hears of the fragments attached to its
 * parent fragment manager while it is attached.
 */
public class BaseFragment extends Fragment {
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (this instanceof FragmentAttachListener)
			getParentFragmentManager().addFragmentOnAttachListener((FragmentAttachListener) this);
	}

	@Override
	public void onDetach() {
		if (this instanceof FragmentAttachListener)
			getParentFragmentManager().removeFragmentOnAttachListener((FragmentAttachListener) this);
		super.onDetach();
	}
}
