package app.browser.dialog;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.browser.core.Services;
import app.browser.data.bookmark.BookmarkStore;

import lib.ui.bundle.BundleBuilder;

/**
 * A dialog that changes or reads the bookmarks and answers its request key with an id.
 */
abstract class StoreDialog extends DialogFragment {
	final BookmarkStore store = Services.getBookmarkStore();

	/** Arguments: an id under "id" and a flag under its name. */
	static Bundle args(String id, String flag, boolean value) {
		Bundle args = BundleBuilder.create().putString("id", id).build();
		args.putBoolean(flag, value);
		return args;
	}

	String arg(String name) {
		return requireArguments().getString(name);
	}

	boolean flag(String name) {
		return requireArguments().getBoolean(name);
	}

	void answer(String requestKey, String name, String id) {
		getParentFragmentManager().setFragmentResult(requestKey, BundleBuilder.create().putString(name, id).build());
	}
}
