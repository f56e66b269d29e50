/*
 * Builds the browser screen in code: a bar with the address and two buttons over a WebView, and an
 * empty container laid on top of both. Each button adds a screen to the container on the back
 * stack. Text comes back from the address input as a fragment result, and addresses from a
 * bookmark page through its BookmarkModel; both go to load, which turns the text into an address,
 * shows it and loads it.
 */
package app.browser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.yuewen.viagq.R;

import app.browser.bookmark.BookmarkModel;
import app.browser.bookmark.BookmarkPageFragment;
import app.browser.core.Services;
import app.browser.factory.ViewModelFactory;
import app.download.DownloadListFragment;
import app.urlinput.UrlInputFragment;

import lib.ui.util.Dimens;

/**
 * The page, under a bar with its address and the bookmark and download buttons. The screens open
 * over them in the container 0x8888, on the back stack; what they submit or open is loaded.
 */
public class MainActivity extends FragmentActivity {
	public static final int CONTAINER_ID = 0x8888;
	public WebView page;
	public TextView address, bookmarksButton, downloadsButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Before super.onCreate restores a bookmark page.
		FragmentManager fm = getSupportFragmentManager();
		// Every attach of a BookmarkPageFragment, also one recreated from saved state, gets its
		// own observer.
		fm.addFragmentOnAttachListener((manager, fragment) -> {
			if (fragment instanceof BookmarkPageFragment)
				observeBookmarks(fragment);
		});
		super.onCreate(savedInstanceState);
		address = button(R.string.ob, v -> open(UrlInputFragment.class, UrlInputFragment.newArguments(null, page.getUrl(), true, 0)));
		address.setGravity(Gravity.CENTER_VERTICAL);
		address.setSingleLine(true);
		bookmarksButton = button(R.string.bookmarks, v -> open(BookmarkPageFragment.class, null));
		downloadsButton = button(R.string.x, v -> open(DownloadListFragment.class, DownloadListFragment.createArguments(true)));
		LinearLayout bar = new LinearLayout(this);
		// -1 is MATCH_PARENT; zero width with weight 1 gives the address the space the two buttons
		// leave.
		bar.addView(address, new LinearLayout.LayoutParams(0, -1, 1));
		bar.addView(bookmarksButton);
		bar.addView(downloadsButton);
		page = new WebView(this);
		page.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start, including redirects and links tapped in the page, shows that
				// page's address.
				address.setText(url);
			}
		});
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(bar, new LinearLayout.LayoutParams(-1, Dimens.dp2px(this, 48)));
		content.addView(page, new LinearLayout.LayoutParams(-1, 0, 1));
		FrameLayout root = new FrameLayout(this);
		root.addView(content);
		FrameLayout container = new FrameLayout(this);
		container.setId(CONTAINER_ID);
		// Added after the content, so screens in the container draw over the bar and the page.
		root.addView(container);
		setContentView(root);

		// Results under "input" carry the text to load; with this activity as owner they arrive
		// only while it is started.
		fm.setFragmentResultListener("input", this, (key, result) -> load(result.getString("input")));
	}

	private TextView button(int textId, View.OnClickListener listener) {
		TextView button = new TextView(this);
		button.setText(textId);
		button.setGravity(Gravity.CENTER);
		int padding = Dimens.dp2px(this, 12);
		button.setPadding(padding, 0, padding, 0);
		button.setBackgroundResource(R.drawable.w);
		button.setOnClickListener(listener);
		return button;
	}

	private void open(Class<? extends Fragment> screen, Bundle args) {
		// add, not replace, keeps the page under the screen; the back stack entry lets back remove
		// it.
		getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).add(CONTAINER_ID, screen, args, null)
				.addToBackStack(null).commit();
	}

	/**
	 * Loads the bookmark page's open requests; the page stays open only for a background tab.
	 */
	private void observeBookmarks(Fragment bookmarkPage) {
		new ViewModelProvider(bookmarkPage, ViewModelFactory.getInstance()).get(BookmarkModel.class).getOpenRequest()
				.observe(bookmarkPage, request -> {
					load(request.first);
					// Modes 0 and 2 and any other value pop the top back stack entry, which closes
					// the screen on top.
					if (request.second != 1)
						getSupportFragmentManager().popBackStack();
				});
	}

	/**
	 * Text that is not an address is searched with the search engine.
	 */
	private void load(String text) {
		String url = URLUtil.isValidUrl(text) ? text : Patterns.WEB_URL.matcher(text).matches() ? URLUtil.guessUrl(text)
				: Services.getSearchSettings().getSearchTemplate().replace("%s", Uri.encode(text));
		address.setText(url);
		page.loadUrl(url);
	}
}
