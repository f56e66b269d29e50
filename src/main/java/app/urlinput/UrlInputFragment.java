/*
 * A URL and search input screen: an editable address bar with back, clear, tab-switch and confirm
 * buttons, plus a list of suggestions above or below it. onCreate builds a SuggestionProvider and
 * picks its remote source. onCreateView builds the views in code. onViewCreated wires the views
 * and then starts the query stream, in which each debounced text change is sent to the provider.
 * The batches that come back are merged into the shared suggestions list, which the adapter shows.
 * The chosen text leaves as an "input" fragment result on the parent FragmentManager, after which
 * the back stack is popped; unsent text can be parked in BundleCache and restored on reopen.
 */
package app.urlinput;

import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.common.fragment.BaseFragment;
import app.browser.common.fragment.FragmentAttachListener;
import app.browser.common.rx.LifecycleBinder;
import app.browser.common.rx.TextChangeObservable;
import app.browser.common.style.IconStyle;
import app.browser.common.util.EngineUtils;
import app.browser.common.util.InputUtils;
import app.browser.common.util.LocaleUtils;
import app.browser.common.util.ScrollUtils;
import app.browser.core.Services;
import app.browser.data.history.HistoryItem;
import app.browser.data.page.PageUtils;
import app.browser.data.search.engine.SearchEngine;
import app.browser.data.settings.SearchSettings;
import app.browser.data.suggest.Suggestion;
import app.browser.data.suggest.SuggestionProvider;
import app.browser.data.suggest.SuggestionSource;
import app.browser.data.suggest.history.HistorySuggestionSource;
import app.browser.data.suggest.local.LocalSuggestionSource;
import app.browser.data.suggest.remote.AlternateRemoteSource;
import app.browser.data.suggest.remote.ExtraRemoteSource;
import app.browser.data.suggest.remote.GlobalRemoteSource;
import app.browser.data.suggest.remote.RegionalRemoteSource;
import app.browser.theme.ThemeManager;

import com.yuewen.viagq.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import lib.common.net.url.UrlUtils;
import lib.common.ui.builder.ViewBuilder;
import lib.common.ui.cache.BundleCache;
import lib.common.ui.list.ItemAdapter;
import lib.common.ui.list.ItemHolder;
import lib.common.ui.list.ItemLayout;
import lib.common.ui.menu.PopupMenuBuilder;
import lib.common.ui.util.ColorUtils;
import lib.common.ui.util.ResourceUtils;
import lib.common.ui.util.StringUtils;
import lib.common.ui.util.ViewUtils;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Fragment for URL input.
 */
public class UrlInputFragment extends BaseFragment implements FragmentAttachListener {
	// Views
	public ImageView confirmButton, backButton, clearButton, tabSwitchButton;
	public RecyclerView suggestionList;
	public EditText urlEdit;
	public View divider;
	public RelativeLayout rootLayout;

	// Data
	public SearchSettings engineManager;
	public SuggestionProvider suggestionProvider;
	public ItemAdapter<Suggestion> suggestionAdapter;
	/**
	 * queryCounter goes up once per debounced query in querySuggestions, and lastQueryVersion
	 * records the last version that updateSuggestions handled. When the two differ, the next batch
	 * belongs to a new query.
	 */
	public volatile int lastQueryVersion = 0, queryCounter = 0;
	/**
	 * This is the same list instance that the adapter reads, so it is only changed in place and
	 * followed by notifyDataSetChanged.
	 */
	public final List<Suggestion> suggestions = new ArrayList<>();
	/**
	 * urlSubmitted makes submitUrl send a result even when the text equals originalUrl.
	 * isTopPosition decides whether the list sits below the bar (true) or above it in reverse
	 * order.
	 */
	public boolean urlSubmitted = false, isTopPosition = true;
	public List<HistoryItem> historyItems = null;
	/**
	 * This is the text shown on open, as worked out by resolveInitialUrl. submitUrl and
	 * onOutsideClick compare against it, and it also keys the cached input.
	 */
	public String originalUrl;
	/**
	 * This is set when a new query's first batch was empty: the old list stays visible and is
	 * cleared only when the next batch arrives.
	 */
	public boolean clearPending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The historyItems passed to the history source here are whatever setHistory stored before
		// onCreate ran, which may be null. Later calls to setHistory go straight to the provider.
		super.onCreate(savedInstanceState);

		engineManager = Services.getSearchSettings();
		int engineId = engineManager.getSearchEngine();
		suggestionProvider = new SuggestionProvider(
				new LocalSuggestionSource(Services.getBookmarkStore(), Services.getHistoryStore()), null,
				new HistorySuggestionSource(historyItems), engineId);
		// This replaces the provider's remote source, which was constructed as null, with the
		// source that matches the saved suggestion engine.
		updateProvider();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no arguments the list defaults to top mode. Otherwise the "top" argument is used,
		// falling back to the field's current value.
		isTopPosition = getArguments() == null || getArguments().getBoolean("top", isTopPosition);

		int cdim = ResourceUtils.getDimensionPixels(requireContext(), R.dimen.b2);
		rootLayout = new ViewBuilder<>(new RelativeLayout(requireContext()),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT))
				.background(ContextCompat.getDrawable(requireContext(), R.drawable.h))
				.contentDescription(getString(android.R.string.cancel))
				.build();

		// The back button is the anchor: the other buttons, the URL box, the list and the divider
		// are all aligned relative to its id, so it must get an id before the others are built.
		backButton =
				new ViewBuilder<>(new ImageView(requireContext()), new RelativeLayout.LayoutParams(cdim, cdim))
						.id(ViewUtils.generateViewId())
						.padding(ViewUtils.dpToPx(requireContext(), 13))
						.backgroundResource(R.drawable.w)
						.align(!isTopPosition ? 128 : 1)
						.apply(this::styleBackButton)
						.build();

		confirmButton =
				new ViewBuilder<>(new ImageView(requireContext()), new RelativeLayout.LayoutParams(cdim, cdim))
						.id(ViewUtils.generateViewId())
						.padding(ViewUtils.dpToPx(requireContext(), 13))
						.backgroundResource(R.drawable.w)
						.alignTo(16, backButton.getId())
						.align(8)
						.apply(this::styleConfirmButton)
						.build();

		tabSwitchButton =
				new ViewBuilder<>(new ImageView(requireContext()), new RelativeLayout.LayoutParams(cdim, cdim))
						.id(ViewUtils.generateViewId())
						.padding(ViewUtils.dpToPx(requireContext(), 13))
						.backgroundResource(R.drawable.w)
						.alignTo(16, backButton.getId())
						.alignTo(4, confirmButton.getId())
						.apply(this::styleTabButton)
						.build();

		clearButton =
				new ViewBuilder<>(new ImageView(requireContext()), new RelativeLayout.LayoutParams(cdim, cdim))
						.id(ViewUtils.generateViewId())
						.padding(ViewUtils.dpToPx(requireContext(), 13))
						.backgroundResource(R.drawable.w)
						.alignTo(16, backButton.getId())
						.alignTo(4, tabSwitchButton.getId())
						.apply(this::styleClearButton)
						.build();

		HorizontalScrollView urlBox =
				new ViewBuilder<>(new HorizontalScrollView(requireContext()),
						new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cdim))
						.alignTo(4, clearButton.getId())
						.alignTo(18, backButton.getId())
						.focusable(false)
						.apply(this::styleUrlScroll)
						.build();

		urlEdit =
				new ViewBuilder<>(new EditText(requireContext()),
						new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, cdim))
						.backgroundColor(0)
						.apply(this::styleUrlEdit)
						.build();

		// The list is placed relative to the back button on one side or the other depending on
		// isTopPosition, which onCreateView has already settled before this point.
		suggestionList =
				new ViewBuilder<>(
						new RecyclerView(requireContext()), new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT))
						.backgroundColor(ResourceUtils.getAttrColor(requireContext(), R.attr.z))
						.alignTo(
								isTopPosition ? 32 : 64,
								backButton.getId())
						.margins(1, 0, 0, 0, isTopPosition ? 36 : 0)
						.apply(this::styleSuggestionList)
						.build();

		divider =
				new ViewBuilder<>(
						new View(requireContext()),
						new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cdim))
						.alignTo(16, backButton.getId())
						.backgroundColor(ResourceUtils.getAttrColor(requireContext(), R.attr.z))
						.build();

		// Children added later draw above earlier ones, so the divider and list go in first and
		// the bar's buttons and URL box sit on top.
		rootLayout.addView(divider);

		rootLayout.addView(suggestionList);
		rootLayout.addView(backButton);

		// The EditText lives inside a HorizontalScrollView, so a long single-line URL scrolls
		// sideways with faded edges instead of wrapping.
		urlBox.addView(urlEdit);
		rootLayout.addView(urlBox);
		rootLayout.addView(clearButton);
		rootLayout.addView(tabSwitchButton);
		rootLayout.addView(confirmButton);

		return rootLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// setupViews must run first because it creates suggestionAdapter, and updateSuggestions
		// uses it as soon as the stream delivers.
		setupViews(view);
		bindQueryStream();
	}

	@Override
	public void onFragmentAttached(FragmentManager fm, Fragment fragment) {
		// Only the search result page matters here; any other attached fragment is ignored.
		if (!(fragment instanceof SearchResultFragment))
			return;

		// While the result page is on top, this layout cannot take focus. The lifecycle observer
		// gives focus back once that page is destroyed.
		rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		rootLayout.clearFocus();
		fragment.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> onParentLifecycle(owner, event));
	}

	private void styleBackButton(ImageView i) {
		IconStyle.prepare(i);
		IconStyle.setIcon(i, R.drawable.cq, R.string.rp);
		i.setContentDescription(getString(R.string.o4));
	}

	private void styleClearButton(ImageView i) {
		IconStyle.prepare(i);
		IconStyle.setIcon(i, R.drawable.a9, R.string.qz);
		i.setContentDescription(getString(R.string.er));
	}

	private void styleConfirmButton(ImageView i) {
		IconStyle.prepare(i);
		IconStyle.setIcon(i, R.drawable.aa, R.string.r9);
		i.setContentDescription(getString(R.string.ob));
	}

	private void styleTabButton(ImageView i) {
		IconStyle.prepare(i);
		IconStyle.setIcon(i, R.drawable.bn, R.string.r4);
		i.setContentDescription(getString(R.string.et));
	}

	private void styleUrlScroll(HorizontalScrollView sv) {
		sv.setFillViewport(true);
		sv.setHorizontalScrollBarEnabled(false);
		sv.setHorizontalFadingEdgeEnabled(true);
		sv.setFadingEdgeLength(ViewUtils.dpToPx(requireContext(), 32));
		ScrollUtils.applyScrollStyle(sv);
	}

	private void styleUrlEdit(EditText edit) {
		edit.setHint(R.string.ob);
		edit.setImeOptions(EditorInfo.IME_ACTION_GO);
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		edit.setGravity(Gravity.CENTER_VERTICAL);
		// Select-all on focus means the first keystroke replaces the whole shown URL instead of
		// appending to it.
		edit.setSelectAllOnFocus(true);
		edit.setTextColor(ResourceUtils.getAttrColor(requireContext(), R.attr.a4));
		edit.setHintTextColor(ResourceUtils.getAttrColor(requireContext(), R.attr.a4));
		if (Build.VERSION.SDK_INT >= 26)
			edit.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);

		edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		edit.setSingleLine(true);
		// The LengthFilter with Integer.MAX_VALUE sets the input's only filter to one that does
		// not cut off typed text.
		edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(Integer.MAX_VALUE)});
	}

	private void styleSuggestionList(RecyclerView suggest) {
		ScrollUtils.applyScrollStyle(suggest);
		ScrollUtils.applyListStyle(suggest);
		if (Build.VERSION.SDK_INT >= 16)
			suggest.setScrollBarSize(
					ResourceUtils.getDimensionPixels(requireContext(), R.dimen.a2));
		suggest.setVerticalScrollBarEnabled(true);
		ViewUtils.setScrollBarColor(
				suggest,
				ColorUtils.getColorStateList(suggest.getContext(),
						R.color.ag));
		suggest.setFadingEdgeLength(ViewUtils.dpToPx(requireContext(), 32));
		suggest.setVerticalFadingEdgeEnabled(true);

		LinearLayoutManager lm = new LinearLayoutManager(suggest.getContext());
		// In bottom mode, reverseLayout with stackFromEnd lays item 0 at the bottom of the list
		// and fills upward.
		lm.setStackFromEnd(!isTopPosition);
		lm.setReverseLayout(!isTopPosition);
		suggest.setLayoutManager(lm);

		DefaultItemAnimator animator = new DefaultItemAnimator();
		suggest.setItemAnimator(animator);
	}

	private void onParentLifecycle(LifecycleOwner owner, Lifecycle.Event event) {
		if (event == Lifecycle.Event.ON_DESTROY)
			if (rootLayout != null)
				rootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	}

	private void onEngineResult(String requestKey, Bundle result) {
		// The result page may return a URL, a flag asking to submit it at once, and a two-int
		// selection. When no URL is returned, the edit field is left as it was.
		String url = result.getString("resultUrl", null);
		boolean doSubmit = result.getBoolean("resultGo", false);
		int[] selection = result.getIntArray("resultSelection");

		if (url != null) {
			urlEdit.setText(url);

			if (doSubmit) {
				saveCachedInput(null);
				submitUrl(url);
			} else {
				// The selection is restored in a post so that it runs after setText has been
				// applied. restoreSelection also reopens the keyboard.
				urlEdit.post(() -> restoreSelection(selection));
			}
		}

		// The listener is dropped after every result, so openSuggestionPage must register it again
		// on each opening.
		getParentFragmentManager().clearFragmentResultListener("resultUrl");
	}

	private void onEngineSelected(List<SearchEngine> data, int lastId, AdapterView<?> parent,
	                              View view, int position, long id) {
		SearchEngine item = data.get(position);
		// Choosing the engine that is already active changes nothing. A different engine is saved,
		// the remote source is rebuilt, and urlSubmitted is set so that even unchanged text is
		// reported on submit.
		if (item.getId() == lastId)
			return;

		engineManager.setSuggestionEngine(item.getId());
		updateProvider();

		urlSubmitted = true;
	}

	private void restoreSelection(int[] selection) {
		InputUtils.showKeyboard(urlEdit);
		// Only a two-element array whose start is not -1 counts. For example, [3, 7] selects
		// characters 3 to 7, while null or [-1, -1] puts the caret at the end of the text.
		if (selection != null && selection.length == 2 && selection[0] != -1)
			urlEdit.setSelection(selection[0], selection[1]);
		else
			urlEdit.setSelection(urlEdit.getText().length());
	}

	/**
	 * The keys are read back in onCreateView and setupViews. A bg of 0 means no custom color, and
	 * the bar then keeps its theme colors.
	 */
	public static Bundle newArguments(String customTitle, String libraryUrl, boolean top, int color) {
		Bundle a = new Bundle();
		a.putString("title", customTitle);
		a.putString("url", libraryUrl);
		a.putBoolean("top", top);
		a.putInt("bg", color);
		return a;
	}

	private void updateClearVisibility(CharSequence s) {
		if (clearButton != null)
			clearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
	}

	private Observable<List<Suggestion>> querySuggestions(CharSequence s) {
		// This runs once per debounced text, ahead of the provider call, so every batch from this
		// query's stream is seen by updateSuggestions as one version. switchMap drops the previous
		// query's stream.
		++queryCounter;
		return suggestionProvider.query(s.toString());
	}

	private void updateSuggestions(List<Suggestion> ls) {
		// On a new query, keep the old results until a non-empty batch arrives.
		if (queryCounter != lastQueryVersion) {
			lastQueryVersion = queryCounter;

			if (ls.isEmpty()) {
				clearPending = true;
				return;
			}

			suggestions.clear();
			clearPending = false;
		}

		// After an empty first batch, the next batch replaces the old query's list.
		if (clearPending) {
			suggestions.clear();
			clearPending = false;
		}

		// Top mode appends each batch. For example, [a,b] then [c] gives [a,b,c]. Bottom mode
		// inserts each batch at index 0 and then reverses just that slice.
		suggestions.addAll(isTopPosition ? suggestions.size() : 0, ls);

		// In bottom mode each batch goes in reversed above the earlier ones, so the first entry
		// ends up at the bottom next to the input bar.
		if (!isTopPosition)
			Collections.reverse(suggestions.subList(0, ls.size()));

		suggestionAdapter.notifyDataSetChanged();
		// Top mode scrolls to index 0, and bottom mode to the last index. The max() keeps the
		// position at 0 when the list is empty.
		suggestionList.scrollToPosition(
				isTopPosition ? 0 : Math.max(0, suggestions.size() - 1));
	}

	private void onConfirmClick(View v) {
		saveCachedInput(null);
		submitUrl(urlEdit.getText().toString());
	}

	private void onTabClick(View v) {
		openSuggestionPage();
	}

	private void onOutsideClick(View v) {
		String text = urlEdit.getText().toString();
		// Typed text is cached only when it differs from what was shown on open. Empty or
		// unchanged text removes any cached entry instead.
		saveCachedInput(text.isEmpty() || text.equals(originalUrl) ? null : text);
		closeInput();
	}

	private void showKeyboard() {
		InputUtils.showKeyboard(urlEdit);
	}

	private void onSuggestionClick(View view, int position) {
		Suggestion item = suggestions.get(position);
		String url =
				item.getType() == 4 ?
						"VIA-SWITCH-TAB:" + item.getTabId() : item.getUrl();
		submitUrl(url);
	}

	private boolean onKeyEnter(View view, int keyCode, KeyEvent event) {
		// Only the key-up event submits, so one press of Enter sends exactly one result. Returning
		// true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			saveCachedInput(null);
			submitUrl(urlEdit.getText().toString());
			return true;
		}
		return false;
	}

	private void onClearClick(View v) {
		clearButton.setVisibility(View.GONE);
		// The list is emptied at once here, rather than waiting for the debounced query on the
		// empty text.
		suggestions.clear();
		suggestionAdapter.notifyDataSetChanged();
		urlEdit.setText("");
	}

	@Override
	public void onPause() {
		// The keyboard is hidden before the fragment pauses, so it does not stay open over the
		// next screen.
		InputUtils.hideKeyboard(urlEdit);
		super.onPause();
	}

	public final String loadCachedInput() {
		Bundle data = BundleCache.getInstance().get("URL_INPUT_CACHE");
		if (data == null)
			return null;

		String cachedUrl = data.getString("url"), cachedText = data.getString("title");
		// The cache stores the originalUrl in force when it was saved under "url", and the typed
		// text under "title". For example, text "foo" saved while editing "a.com" comes back only
		// when originalUrl is again "a.com", or when both URLs are empty.
		if (TextUtils.isEmpty(cachedUrl) && TextUtils.isEmpty(originalUrl))
			return cachedText;
		if (originalUrl != null && originalUrl.equals(cachedUrl))
			return cachedText;

		return null;
	}

	public final void saveCachedInput(String text) {
		// Null or empty text deletes the entry rather than storing an empty draft.
		if (text == null || text.isEmpty()) {
			BundleCache.getInstance().remove("URL_INPUT_CACHE");
		} else {
			BundleCache.newEntry().key("URL_INPUT_CACHE")
					.expireAfter(180)
					.put("url", originalUrl)
					.put("title", text)
					.save();
		}
	}

	public final void bindQueryStream() {
		// Query input stream
		TextChangeObservable.of(urlEdit)
				.doOnNext(this::updateClearVisibility)
				.debounce(200, TimeUnit.MILLISECONDS)
				.switchMap(this::querySuggestions)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.to(LifecycleBinder.bind(getViewLifecycleOwner()))
				.subscribe(this::updateSuggestions, Timber::e);
	}

	public final void openSuggestionPage() {
		// The listener is registered before the result page is added, so that page's answer
		// reaches onEngineResult. The current text and selection are passed to it so it can start
		// from the same state.
		getParentFragmentManager().setFragmentResultListener("resultUrl", this, this::onEngineResult);

		getParentFragmentManager().beginTransaction()
				.setReorderingAllowed(true)
				.setCustomAnimations(
						R.animator.a, R.animator.n, R.animator.n,
						R.animator.b)
				.add(0x8888, SearchResultFragment.class,
						SearchResultFragment.newArguments(urlEdit.getText().toString(),
								new int[] {
										urlEdit.getSelectionStart(),
										urlEdit.getSelectionEnd()
								}), null)
				.addToBackStack(null)
				.commit();
	}

	public final void submitUrl(String url) {
		InputUtils.hideKeyboard(urlEdit);
		closeInput();

		// Submitting the text that was shown on open only closes the screen, unless urlSubmitted
		// was set by a custom title or an engine change. For example, with originalUrl "x" and
		// urlSubmitted false, submitting "x" sends nothing.
		if (!urlSubmitted && originalUrl.equals(url))
			return;

		Bundle result = new Bundle();
		result.putString("input", url);
		getParentFragmentManager().setFragmentResult("input", result);
	}

	public final void closeInput() {
		// This pops the top entry of the parent manager's back stack.
		getParentFragmentManager().popBackStack();
	}

	public final void showEnginePicker(View view) {
		InputUtils.hideKeyboard(urlEdit);

		List<SearchEngine> data = EngineUtils.getEngines(requireContext());
		String[] names = new String[data.size()];
		// lastPosition stays -1 when the saved suggestion engine is not in the list. lastId is
		// captured so that onEngineSelected can ignore a re-pick of the same engine.
		int lastId = engineManager.getSuggestionEngine(), lastPosition = -1;

		for (int i = 0; i < names.length; ++i) {
			names[i] = data.get(i).getName();
			if (data.get(i).getId() == lastId)
				lastPosition = i;
		}

		PopupMenuBuilder.with(requireContext())
				.setTitle(R.string.o4)
				.setSingleChoiceItems(names, lastPosition,
						(p, v, i, l) -> onEngineSelected(data, lastId, p, v, i, l))
				.showAt(view);
	}

	/**
	 * Sets the history items used for local suggestions.
	 *
	 * @param items history items
	 */
	public void setHistory(List<HistoryItem> items) {
		historyItems = items;
		// Before onCreate the provider does not exist yet, so the items are only stored and then
		// handed to the history source at construction.
		if (suggestionProvider != null)
			suggestionProvider.setHistory(historyItems);
	}

	public final void updateProvider() {
		int engineId = engineManager.getSuggestionEngine();
		SuggestionSource chosen;
		// IDs -2, -3, -5 and -1 each select a fixed remote source. Any other ID picks the regional
		// source when the region check passes or the locale tag is zh-CN, and the global source
		// otherwise.
		if (engineId == -2)
			chosen = new RegionalRemoteSource();
		else if (engineId == -3)
			chosen = new AlternateRemoteSource();
		else if (engineId == -5)
			chosen = new ExtraRemoteSource();
		else if (engineId == -1)
			chosen = new GlobalRemoteSource();
		else
			chosen =
					InputUtils.isChinaRegion() || "zh-CN".equals(LocaleUtils.getLanguageTag()) ? new RegionalRemoteSource() :
							new GlobalRemoteSource();
		suggestionProvider.setRemoteSource(chosen);
	}

	public final String resolveInitialUrl(String libraryUrl, String customTitle) {
		// A custom title wins, and it sets urlSubmitted so that submitting it unchanged still
		// reports a result.
		if (!TextUtils.isEmpty(customTitle)) {
			urlSubmitted = true;
			return customTitle;
		}

		if (!TextUtils.isEmpty(libraryUrl) &&
				!PageUtils.isInternalUrl(requireContext(), libraryUrl)) {
			// For an external URL, the search query is pulled out using the current search
			// template, and the decoded URL is shown when no query can be extracted. Internal URLs
			// and empty input give "".
			String resolved = EngineUtils.extractQuery(libraryUrl, Services.getSearchSettings().getSearchTemplate());
			return TextUtils.isEmpty(resolved) ? UrlUtils.decode(libraryUrl) : resolved;
		}

		return "";
	}

	public final void setupViews(View view) {
		// A null from getArguments() is replaced by an empty Bundle, so every key falls back to its default.
		Bundle arg = getArguments() == null ? new Bundle() : getArguments();
		isTopPosition = arg.getBoolean("top", isTopPosition);
		// The adapter is built on the shared suggestions list, so updateSuggestions only has to
		// change that list and notify.
		suggestionAdapter = new ItemAdapter<Suggestion>(ItemLayout.of(R.layout.a_),
				suggestions) {
			@Override
			public void onBind(ItemHolder holder, Suggestion i, int p) {
				// Titles and subtitles are cut to 256 characters, and an empty one hides its view.
				holder.setText(R.id.fl, StringUtils.truncate(i.getTitle(), 256));
				holder.setText(R.id.fm, StringUtils.truncate(i.getSubtitle(), 256));
				holder.setVisible(R.id.fl, !TextUtils.isEmpty(i.getTitle()));
				holder.setVisible(R.id.fm, !TextUtils.isEmpty(i.getSubtitle()));

				int resId, str;
				switch (i.getType()) {
					// Types 1 and 2 share one icon. Types 8 and 4 each have their own icon, and
					// every other type falls back to the same icon as the back button.
					case 1:
					case 2:
						resId = R.drawable.ba;
						str = R.string.qy;
						break;
					case 8:
						resId = R.drawable.c4;
						str = R.string.r_;
						break;
					case 4:
						resId = R.drawable.d1;
						str = R.string.rs;
						break;
					default:
						resId = R.drawable.cq;
						str = R.string.rp;
						break;
				}
				holder.setImage(R.id.cf, resId);
				holder.setContentDescription(R.id.cf, getString(str));

				// In bottom mode the fill button is rotated -90 degrees.
				if (!isTopPosition)
					holder.getView(R.id.c5).setRotation(-90);

				holder.getView(R.id.c5).setOnClickListener(v -> fillFromItem(i, v));
				ThemeManager.getInstance().applyTo(holder.itemView);
			}

			private void fillFromItem(Suggestion item, View v) {
				String url = item.getUrl();
				// The fill button copies the item's URL into the edit field with the caret at the
				// end, without submitting it. Items without a URL leave the field as it is.
				if (url != null && !url.isEmpty()) {
					urlEdit.setText(url);
					urlEdit.setSelection(url.length());
				}
			}
		};
		suggestionList.setAdapter(suggestionAdapter);
		suggestionAdapter.setOnItemClickListener(this::onSuggestionClick);

		String customTitle = arg.getString("title", ""),
				libraryUrl = arg.getString("url", "");
		originalUrl = resolveInitialUrl(libraryUrl, customTitle);

		String cachedText = loadCachedInput();
		// A cached draft takes priority over originalUrl, unless the draft is null or empty.
		urlEdit.setText(
				cachedText == null || cachedText.isEmpty() ? originalUrl : cachedText);

		urlEdit.setOnKeyListener(this::onKeyEnter);
		// The clear button's starting visibility is set here from the starting text, because this
		// setText happens before bindQueryStream subscribes.
		clearButton.setVisibility(urlEdit.length() == 0 ? View.GONE : View.VISIBLE);
		clearButton.setOnClickListener(this::onClearClick);

		backButton.setOnClickListener(this::showEnginePicker);
		confirmButton.setOnClickListener(this::onConfirmClick);

		tabSwitchButton.setOnClickListener(this::onTabClick);
		// A tap on the root view, outside the bar and list, saves any changed draft and closes the
		// screen.
		view.setOnClickListener(this::onOutsideClick);

		int bg = arg.getInt("bg", 0);
		if (bg != 0) {
			divider.setBackgroundColor(bg);
			// On a light background the text and icons use one resource color each; on a dark
			// background both use white. The divider takes the background color itself.
			boolean isLightBg = ViewUtils.isLightColor(bg);

			int fg = ColorUtils.getColor(
					requireContext(),
					isLightBg ? R.color.a3 :
							android.R.color.white);

			int ifg = ColorUtils.getColor(
					requireContext(),
					isLightBg ? R.color.x :
							android.R.color.white);

			ViewUtils.tint(ifg, backButton, clearButton, tabSwitchButton, confirmButton);
			urlEdit.setTextColor(fg);
			urlEdit.setHintTextColor(fg);
		}

		// Post so the keyboard is shown once the view is attached.
		urlEdit.post(this::showKeyboard);

	}

}
