/*
 * Hosts the bookmark page inside the activity's container: its root view holds the
 * BookmarkFragment child, and it scopes the BookmarkModel that the activity observes.
 */
package app.browser.bookmark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.yuewen.viagq.R;

import app.bookmark.ui.BookmarkFragment;
import app.browser.factory.ViewModelFactory;

import lib.support.ui.util.Attrs;

/**
 * The bookmark page's parent: shows BookmarkFragment as its child and scopes the BookmarkModel it
 * shares with it, on page 1.
 */
public class BookmarkPageFragment extends Fragment {
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// Set on every create, also after recreation.
		new ViewModelProvider(this, ViewModelFactory.getInstance()).get(BookmarkModel.class).currentPage.setValue(1);
		// After recreation the child manager restores the child, so it is added only on first
		// creation.
		if (state == null)
			getChildFragmentManager().beginTransaction().add(R.id.bookmark_page, BookmarkFragment.class, null).commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		FrameLayout root = new FrameLayout(requireContext());
		root.setId(R.id.bookmark_page);
		root.setBackgroundColor(Attrs.getColor(requireContext(), android.R.attr.colorBackground));
		// A clickable root takes taps, so they do not reach the page below it.
		root.setClickable(true);
		return root;
	}
}
