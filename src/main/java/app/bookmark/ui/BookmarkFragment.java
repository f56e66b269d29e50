/*
 * Shows one bookmark folder as a list with a search field on top and an action bar at the bottom,
 * and supports a multi-select mode, menus, drag reordering, and import and export as HTML.
 * onCreate gets the FolderModel and the shared BookmarkModel. onCreateView builds the whole view
 * tree in code. onViewCreated then wires the selection, adapters and observers, and restores the
 * folder, query and scroll state from a TempCache entry that onPause writes. Item lists from
 * FolderModel are diffed into the TypedListAdapter. Clicks, menus, drags and dialog results call
 * back into FolderModel, which publishes a new list.
 */
package app.bookmark.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyafeng.support.widget.DecorationLayout;
import com.yuewen.viagq.R;

import app.browser.bookmark.BookmarkModel;
import app.browser.common.rx.TextChangeObservable;
import app.browser.common.rx.ViewLifecycleBinding;
import app.browser.common.util.DocumentFiles;
import app.browser.common.util.PathUtils;
import app.browser.common.util.RecyclerViews;
import app.browser.common.util.ShareUtils;
import app.browser.common.util.TimeUtils;
import app.browser.common.util.UiUtils;
import app.browser.common.util.UrlUtils;
import app.browser.data.manager.DataManager;
import app.browser.data.model.Bookmark;
import app.browser.data.model.Folder;
import app.browser.data.shortcut.Shortcut;
import app.browser.dialog.BookmarkEditDialog;
import app.browser.dialog.FolderEditDialog;
import app.browser.dialog.FolderPickerDialog;
import app.browser.factory.ViewModelFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import lib.support.ui.adapter.TypedListAdapter;
import lib.support.ui.builder.LayoutBuilder;
import lib.support.ui.builder.ViewBuilder;
import lib.support.ui.cache.TempCache;
import lib.support.ui.dialog.PopupDialog;
import lib.support.ui.result.CreateDocumentContract;
import lib.support.ui.result.OpenDocumentContract;
import lib.support.ui.selection.SelectionHelper;
import lib.support.ui.tip.ActionTip;
import lib.support.ui.util.Attrs;
import lib.support.ui.util.DialogFragments;
import lib.support.ui.util.Drawables;
import lib.support.ui.util.Res;
import lib.support.ui.util.Toasts;
import lib.support.ui.util.Views;
import lib.support.ui.widget.ActionBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class BookmarkFragment extends Fragment
{
    /**
     * Key of the one TempCache entry that saveBookmarkCache, restoreBookmarkState, rememberFolder
     * and onBookmarksLoaded share; every write to it sets expireAfter(180).
     */
    private static final String CACHE_KEY = "BOOKMARK_CACHE";
    private static final String KEY_FOLDER = "folder";
    private static final String KEY_POSITION = "position";
    private static final String KEY_OFFSET = "offset";
    private static final String KEY_SCROLL_Y = "scrollY";
    private static final String KEY_QUERY = "query";

    public EditText searchInput;

    public RecyclerView recyclerView;
    public DecorationLayout decorationLayout;
    public ActionBarView actionBar;
    /**
     * Final and built in the constructor because the anonymous callback reads selection,
     * searchInput and folderModel, which are only assigned later in the lifecycle.
     */
    public final OnBackPressedCallback backCallback;

    public View emptyView;
    public ItemTouchHelper touchHelper;
    /**
     * Limits showPrompt: the tip shows while the count is 0, 1, 2 or 3, so at most four times per
     * fragment instance.
     */
    public int promptCount = 0;

    public SelectionHelper selection;

    public BookmarkItemAdapter itemAdapter;
    public TypedListAdapter adapter;

    public ActionBarView.ActionItem selectModeItem;
    public ActionBarView.ActionItem sortItem;
    public ActionBarView.ActionItem selectAllItem;
    public ActionBarView.ActionItem shareItem;
    public ActionBarView.ActionItem deleteItem;

    public BookmarkFragment()
    {
        super();
        // Created enabled; a back press is handled in priority order: leave selection mode, then
        // clear a non-empty search, then go to the parent folder, and only at the root pass the
        // press on.
        backCallback = new OnBackPressedCallback(true)
        {
            @Override
            public void handleOnBackPressed()
            {
                if (selection.isActive())
                    selection.setActive(false);
                else
                    if (searchInput.getText().length() > 0)
                    {
                        // The change reaches onSearchQueryChanged through the debounced
                        // subscription in setupViews, which searches again with the now empty
                        // query.
                        searchInput.setText("");
                        searchInput.clearFocus();
                        UiUtils.hideKeyboard(searchInput);
                    } else
                        if (Bookmark.isRoot(folderModel.getCurrentFolderId()))
                        {
                            // The callback disables itself before forwarding, so the forwarded
                            // back press does not come back into it. onPageChanged
                            // enables it again when currentPage reports 1.
                            setEnabled(false);
                            requireActivity().onBackPressed();
                        } else
                            folderModel.openFolder(folderModel.getCurrentFolder().getParentId());
            }
        };
    }

    public BookmarkModel bookmarkModel;

    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);
        // BookmarkModel is scoped to the parent fragment, so it is shared with that parent;
        // requireParentFragment throws unless this fragment is hosted as a child. FolderModel is
        // scoped to this fragment alone.
        bookmarkModel = new ViewModelProvider(requireParentFragment(), ViewModelFactory.getInstance()).get(BookmarkModel.class);
        folderModel = new ViewModelProvider(this, ViewModelFactory.getInstance()).get(FolderModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Children are added in the order decorationLayout, emptyView, actionBar, so the action
        // bar draws on top of the list.
        FrameLayout rootView = new ViewBuilder<>(new FrameLayout(requireContext())).size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).build();
        // The 48dp bottom margin matches the 48dp height of the action bar, so the last rows are
        // not hidden under it.
        decorationLayout = new LayoutBuilder<>(new DecorationLayout(requireContext()), new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)).marginBottom(Views.dp(requireContext(), 48)).configure((decorationLayout) -> decorationLayout.setStickyHeaderEnabled(false)).build();

        recyclerView = new ViewBuilder<>(new RecyclerView(requireContext())).size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).configure((recyclerView) ->
        {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            RecyclerViews.applyStyle(recyclerView);
            RecyclerViews.applyInsets(recyclerView);
        }).build();


        // The search field becomes the header of decorationLayout below; its start icon is
        // replaced by a tinted copy in setupViews.
        searchInput = new LayoutBuilder<>(new EditText(requireContext()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).paddingStart(Views.dp(requireContext(), 14)).paddingTop(Views.dp(requireContext(), 10)).paddingEnd(Views.dp(requireContext(), 16)).paddingBottom(Views.dp(requireContext(), 10)).background(R.drawable.a).configure((searchInput) -> styleSearchInput(searchInput)).build();


        decorationLayout.addView(recyclerView);
        decorationLayout.setHeaderView(searchInput);

        // Stays hidden until getEmptyState reports true through updateEmptyView.
        emptyView = Views.createEmptyView(requireContext(), UiUtils.emptyIcon(), getString(R.string.gi));
        emptyView.setVisibility(View.GONE);

        // Pinned to the bottom of the FrameLayout by Gravity.BOTTOM; its items are built by
        // createActionItems.
        actionBar = new LayoutBuilder<>(new ActionBarView(requireContext()), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Views.dp(requireContext(), 48))).gravity(Gravity.BOTTOM).configure((actionBar) -> createActionItems(actionBar)).build();

        rootView.addView(decorationLayout);
        rootView.addView(emptyView);
        rootView.addView(actionBar);

        return rootView;
    }

    /**
     * Sets text size, colours, hint, single-line text input and the Done IME action; the untinted
     * start drawable set here is overwritten in setupViews.
     */
    private void styleSearchInput(EditText input)
    {
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        input.setTextColor(Attrs.getColor(requireContext(), R.attr.a4));
        input.setHintTextColor(Attrs.getColor(requireContext(), R.attr.a3));
        input.setCompoundDrawablePadding(Views.dp(requireContext(), 12));
        input.setHint(R.string.ob);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        Views.setStartDrawable(input, Res.getDrawable(requireContext(), R.drawable.a9));
    }

    /**
     * Initial state is browse mode: sort and the select-mode menu entry are visible, while
     * select-all, share and delete stay hidden until applyEditMode(true). Delete also starts
     * disabled until onCountChanged sees a count above zero. onActionItemClick dispatches on the
     * ids given here; id e1 opens the move dialog and id e0 opens the add menu.
     */
    private void createActionItems(ActionBarView actionBar)
    {
        selectAllItem = new ActionBarView.ActionItem(R.id.e2, getString(R.string.oh));
        selectAllItem.setHidden(true);

        deleteItem = new ActionBarView.ActionItem(R.id.dy, getString(R.string.t));
        deleteItem.setWarning(true);
        deleteItem.setDisabled(true);
        deleteItem.setHidden(true);

        selectModeItem = new ActionBarView.ActionItem(R.id.dz, getString(R.string.y));

        sortItem = new ActionBarView.ActionItem(R.id.e0, getString(R.string.l3));

        shareItem = new ActionBarView.ActionItem(R.id.e1, getString(R.string.l4));
        shareItem.setHidden(true);


        actionBar.addItem(sortItem);
        actionBar.addItem(selectAllItem);
        actionBar.addItem(shareItem);
        actionBar.addItem(deleteItem);

        // The select-mode item goes into the bar's menu, not its row of direct actions.
        actionBar.addMenuItem(selectModeItem);
    }

    /**
     * All launchers are registered in field initializers, that is during construction, because
     * registerForActivityResult must be called before the fragment is created.
     */
    public final ActivityResultLauncher<String[]> openDocumentLauncher = registerForActivityResult(new OpenDocumentContract(), (uri) -> onDocumentPicked(uri));

    public final ActivityResultLauncher<String> getContentLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), (uri) -> onContentPicked(uri));
    /**
     * The returned Uri goes to onHtmlFileCreated; it is null when the user cancels the picker.
     */
    public final ActivityResultLauncher<String> createDocumentLauncher = registerForActivityResult(new CreateDocumentContract("text/html"), (uri) -> onHtmlFileCreated(uri));

    /**
     * Only a granted result runs the export stored in pendingAction.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), (granted) -> onPermissionResult(granted));

    /**
     * A null Uri means the picker was cancelled; otherwise the document is turned into a path for
     * FolderModel to import, and the count comes back through getImportResult.
     */
    private void onDocumentPicked(Uri uri)
    {
        if (uri != null)
            folderModel.importBookmarks(DocumentFiles.resolveImportPath(requireContext(), uri));
    }

    private void onContentPicked(Uri uri)
    {
        if (uri != null)
            folderModel.importBookmarks(DocumentFiles.resolveImportPath(requireContext(), uri));
    }

    /**
     * Passes no alias, unlike writeHtmlFile, which passes the Downloads path it built.
     */
    private void onHtmlFileCreated(Uri uri)
    {
        writeExportedFile(uri, null);
    }

    /**
     * Set by exportHtml and run at most once by onPermissionResult, which clears it afterwards; a
     * denied request leaves it set until the next exportHtml replaces it.
     */
    public Runnable pendingAction = null;

    private void onPermissionResult(Boolean granted)
    {
        if (granted)
        {
            if (pendingAction != null)
            {
                pendingAction.run();
                pendingAction = null;
            }
        } else
            UiUtils.showPermissionDenied(requireContext());
    }

    /**
     * The file name is two resource strings and today's date joined by underscores. The system
     * create-document picker is tried first. If no activity can handle it, exportHtml writes
     * straight into Downloads instead, posted to the view's queue so it runs after this method
     * returns.
     */
    public final void createHtmlFile()
    {
        boolean supported;
        String date = TimeUtils.today();
        String fileName = requireContext().getResources().getString(R.string.c2) + "_" + getString(R.string.h) + "_" + date;
        try
        {
            createDocumentLauncher.launch(fileName);
            supported = true;
        } catch (ActivityNotFoundException e)
        {
            Timber.w(e);
            supported = false;
        }

        if (supported == false)
            requireView().post(() -> exportHtml(fileName));
    }

    /**
     * On KitKat and later the open-document picker is tried first. When it is unavailable, or on
     * older versions, GetContent is used. If that also fails, the error is only logged and the
     * user sees nothing.
     */
    public final void importFile()
    {
        boolean supported = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            try
            {
                openDocumentLauncher.launch(new String[]{"text/html"});
                supported = true;
            } catch (ActivityNotFoundException e)
            {
                Timber.w(e);
                supported = false;
            }
        }

        if (supported == false)
        {
            try
            {
                getContentLauncher.launch("text/html");
            } catch (ActivityNotFoundException e)
            {
                Timber.w(e);
            }
        }
    }

    /**
     * False until the first item list arrives. It gates onSearchQueryChanged and the scroll reset
     * in updateHint, and lets onBookmarksLoaded apply the cached scroll position exactly once.
     */
    public boolean loaded = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The observers registered in observeViewModel use selection, adapter and itemAdapter, so
        // those are built first; restoreBookmarkState runs last because it makes FolderModel load
        // a folder or search.
        setupSelectionListener();
        setupViews();
        observeViewModel();
        restoreBookmarkState();
    }

    public final void setupSelectionListener()
    {
        selection = new SelectionHelper();
        selection.setListener(new SelectionHelper.Listener()
        {
            @Override
            public void onCountChanged(int size)
            {
                final int sum;

                // Outside the root folder the first row is the parent entry and cannot be selected
                if (!hasSearchText() && !Bookmark.isRoot(folderModel.getCurrentFolderId()))
                    sum = adapter.getItemCount() - 1;
                else
                    sum = adapter.getItemCount();

                // Example: in a subfolder with 5 rows (parent plus 4 items) sum is 4, so selecting
                // all 4 items switches the select-all title to its other text.
                boolean selectedAll = size > 0 && sum == size;

                selectAllItem.setTitle(getString(selectedAll ? R.string.cv : R.string.oh));

                shareItem.setDisabled(size <= 0);
                deleteItem.setDisabled(size <= 0);
                deleteItem.setActive(size > 0);

                // Once items are selected, the delete title includes the count through a format
                // string.
                deleteItem.setTitle(size == 0 ? getString(R.string.t) : getString(R.string.el, size));

                actionBar.updateItems(selectAllItem, shareItem, deleteItem);
            }

            @Override
            public void onModeChanged(boolean selectState)
            {
                // Leaving the mode turns selection and drag off; entering it allows drag only when
                // no search is active. notifyDataSetChanged rebinds every row so the selection UI
                // appears or disappears.
                if (selectState == false)
                {
                    itemAdapter.setSelectionMode(false);
                    itemAdapter.setDragEnabled(false);

                    adapter.notifyDataSetChanged();
                } else
                {
                    itemAdapter.setSelectionMode(true);
                    itemAdapter.setDragEnabled(!hasSearchText());

                    adapter.notifyDataSetChanged();
                }

                BookmarkFragment.this.applyEditMode(selectState);

                // Entering the mode recomputes the titles and enabled states from the current
                // selection count.
                if (selectState)
                    onCountChanged(selection.getCount());
            }
        });
    }

    public final void observeViewModel()
    {
        // Bound to the view lifecycle, so the callback is removed when the view is destroyed and
        // re-added with a new view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);


        // The back callback is enabled only while BookmarkModel's currentPage equals 1.
        bookmarkModel.currentPage.observe(getViewLifecycleOwner(), (state) -> onPageChanged(state));

        folderModel.getCurrentFolderData().observe(getViewLifecycleOwner(), (current) -> updateHint(current));

        // Each published list goes through onBookmarksLoaded, which also decides whether selection
        // mode survives.
        folderModel.getItems().observe(getViewLifecycleOwner(), (list) -> onBookmarksLoaded(list));

        folderModel.getEmptyState().observe(getViewLifecycleOwner(), (empty) -> updateEmptyView(empty));

        folderModel.getImportResult().observe(getViewLifecycleOwner(), (count) -> showImportResult(count));

        folderModel.getExportResult().observe(getViewLifecycleOwner(), (message) -> showExportMessage(message));
    }

    public final void setupViews()
    {
        // Long-press drag is turned off in DragCallback, so drags start only when the adapter's
        // drag start listener calls startItemDrag.
        touchHelper = new ItemTouchHelper(new DragCallback());
        touchHelper.attachToRecyclerView(recyclerView);

        // Starts empty; onBookmarksLoaded replaces the items on every published list.
        adapter = new TypedListAdapter(Collections.emptyList());

        itemAdapter = new BookmarkItemAdapter();

        // Rows ask the fragment whether their position is selected, so the selection state lives
        // only in SelectionHelper.
        itemAdapter.setSelectionChecker(this::isItemSelected);
        itemAdapter.setOnItemClickListener((v, position, item) -> onItemClick(v, position, item));
        itemAdapter.setOnItemLongClickListener((v, position, item) -> onItemLongClick(v, position, item));
        itemAdapter.setOnDragStartListener((holder) -> startItemDrag(holder));

        adapter.register(ListItem.class, itemAdapter);

        recyclerView.setAdapter(adapter);

        actionBar.setOnActionClickListener((v, item) -> onActionItemClick(v, item));

        // The icon is tinted only when the resource resolves; a null drawable is still passed on
        // to setStartDrawable.
        Drawable searchIcon = Res.getDrawable(requireContext(), R.drawable.a9);
        if (searchIcon != null)
            Drawables.tint(searchIcon, Attrs.getColor(requireContext(), R.attr.a2));

        Views.setStartDrawable(searchInput, searchIcon);

        // skip(1) drops the first emission, and debounce(100 ms) makes a fast burst of typing,
        // such as "abc", produce one search for the final text. Debounce delivers on a background
        // scheduler by default, so results are moved back to the main thread. The subscription is
        // bound to the view lifecycle, and errors are only logged.
        TextChangeObservable.of(searchInput).skip(1).debounce(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).to(ViewLifecycleBinding.bind(getViewLifecycleOwner())).subscribe((query) -> onSearchQueryChanged(query), Timber::w);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                // Any vertical scroll while the field has focus drops the focus and hides the
                // keyboard.
                if (dy != 0 && searchInput != null && searchInput.hasFocus())
                {
                    searchInput.clearFocus();

                    UiUtils.hideKeyboard(searchInput);
                }
            }
        });
    }

    /**
     * Many branches depend on this: during a search the list has no parent row, and drag and
     * reordering are refused.
     */
    public final boolean hasSearchText()
    {
        return searchInput.getText().length() > 0;
    }

    private void onActionItemClick(View view, ActionBarView.ActionItem item)
    {
        int itemId = item.getId();
        if (itemId == R.id.dz)
            selection.setActive(selection.isActive() == false);
        else
            if (itemId == R.id.e2)
            {
                // noBookmarks is true when index 0 is not a parent row, that is at the root or
                // during a search. Example: a subfolder with 6 rows gives f = 5; if 5 are already
                // selected, clearRange(1, 6) runs, otherwise selectRange(1, 6), and rows 1 to 5
                // are rebound.
                boolean noBookmarks = Bookmark.isRoot(folderModel.getCurrentFolderId()) || hasSearchText();
                int f = adapter.getItemCount() - (noBookmarks ? 0 : 1);
                // Nothing can be selected, so the tap does nothing.
                if (f == 0)
                    return;

                if (f == selection.getCount())
                    selection.clearRange(noBookmarks ? 0 : 1, adapter.getItemCount());
                else
                    selection.selectRange(noBookmarks ? 0 : 1, adapter.getItemCount());

                adapter.notifyItemRangeChanged(noBookmarks ? 0 : 1, f);
            } else
                if (itemId == R.id.dy)
                {
                    if (selection.getCount() == 0)
                        return;

                    // Deletion happens only when the positive button is pressed; cancel just
                    // closes the dialog.
                    PopupDialog.with(requireContext()).setTitle(R.string.t).setMessage(R.string.fa).setPositiveButton(android.R.string.ok, (v, d) -> deleteSelectedItems(v, d)).setNegativeButton(android.R.string.cancel, null).show();
                } else
                    if (itemId == R.id.e1)
                        showMoveDialog();
                    else
                        if (itemId == R.id.e0)
                        {
                            showAddMenu();
                        }
    }

    private void deleteSelectedItems(View v, PopupDialog.Handle d)
    {
        // The selected positions go to FolderModel; the new list comes back through
        // onBookmarksLoaded, which refreshes or ends the selection.
        int[] items = selection.getSelected(true);
        folderModel.deleteItems(items);
    }

    /**
     * Runs only when the result bundle carries an id. An active query is run again so the search
     * results reflect the edit; otherwise the folder is reloaded. The listener is then removed
     * from the same manager that showBookmarkEditor registered it on, so it fires once.
     */
    private void onBookmarkEdited(String requestKey, Bundle args)
    {
        String id = args.getString("id");
        if (id != null)
        {
            if (hasSearchText())
                folderModel.search(searchInput.getText().toString());
            else
                folderModel.reload();
        }

        (getParentFragment() == null ? this : getParentFragment()).getParentFragmentManager().clearFragmentResultListener(requestKey);
    }

    /**
     * The listener is removed from the activity's support fragment manager, where showFolderEditor
     * registered it.
     */
    private void onEditorResult(String requestKey, Bundle args)
    {
        String id = args.getString("id");
        if (id != null)
            folderModel.reload();

        requireActivity().getSupportFragmentManager().clearFragmentResultListener(FolderEditDialog.REQUEST_KEY);
    }

    /**
     * Moves happen only when a folder id came back and it differs from the current folder. The
     * listener is cleared on the same manager as in showMoveDialog, whatever the result.
     */
    private void onMoveResult(String requestKey, Bundle args)
    {
        String folderId = args.getString("result_id");
        String currentFolderId = folderModel.getCurrentFolderId();

        if (folderId != null && Objects.equals(folderId, currentFolderId) == false)
        {
            int[] selectedItems = selection.getSelected(false);

            int minPosition = adapter.getItemCount(), maxPosition = 0;

            for (int position : selectedItems)
            {
                maxPosition = Math.max(maxPosition, position);
                minPosition = Math.min(minPosition, position);
            }

            folderModel.moveItems(selectedItems, folderId);
        }

        Fragment parentFragment = requireParentFragment();
        parentFragment.getParentFragmentManager().clearFragmentResultListener(FolderPickerDialog.REQUEST_KEY);
    }

    public final void showBookmarkEditor(String bookmarkId)
    {
        // The listener and the dialog use the same fragment, so the result reaches this listener.
        // If getParentFragment() returns null, this fragment is used instead.
        Fragment parent = (getParentFragment() == null) ? this : getParentFragment();
        // This listener is tied to the view lifecycle owner, so it is dropped if the view is
        // destroyed before a result arrives.
        parent.getParentFragmentManager().setFragmentResultListener(BookmarkEditDialog.REQUEST_KEY, getViewLifecycleOwner(), (requestKey, args) -> onBookmarkEdited(requestKey, args));
        DialogFragments.show(parent, BookmarkEditDialog.class, BookmarkEditDialog.newInstance(bookmarkId, false));
    }

    /**
     * The listener's lifecycle owner is the fragment itself, not its view; the picker gets the
     * current folder id and true.
     */
    public final void showMoveDialog()
    {
        Fragment parentFragment = requireParentFragment();
        parentFragment.getParentFragmentManager().setFragmentResultListener(FolderPickerDialog.REQUEST_KEY, this, (requestKey, args) -> onMoveResult(requestKey, args));
        DialogFragments.show(parentFragment, FolderPickerDialog.class, FolderPickerDialog.newInstance(folderModel.getCurrentFolderId(), true));
    }

    /**
     * Edit mode hides sort, shows select-all, share and delete, and swaps the select-mode title;
     * leaving edit mode reverses each of these.
     */
    public final void applyEditMode(boolean editMode)
    {
        sortItem.setHidden(editMode);

        selectModeItem.setTitle(getString(editMode ? R.string.fn : R.string.y));
        selectAllItem.setHidden(editMode == false);

        shareItem.setHidden(editMode == false);
        deleteItem.setHidden(editMode == false);

        actionBar.updateItems(sortItem, selectModeItem, selectAllItem, shareItem, deleteItem);
    }

    private void onPageChanged(Integer state)
    {
        // currentPage is unboxed here, and only a value of 1 lets this fragment handle back
        // presses.
        backCallback.setEnabled(state == 1);
    }

    private void updateEmptyView(Boolean empty)
    {
        emptyView.setVisibility((empty ? View.VISIBLE : View.GONE));
    }

    /**
     * allSelected ends up true only when every item is a parent row, including an empty list.
     * Example: an empty subfolder publishes just its parent row, so selection mode ends and the
     * select-mode entry is disabled.
     */
    private void onBookmarksLoaded(List list)
    {
        boolean allSelected = true;

        for (Object item : list)
        {
            if (((ListItem) item).isParent() == false)
            {
                allSelected = false;
                break;
            }
        }

        if (selection.isActive())
        {
            if (allSelected)
                selection.setActive(false);
            else
                selection.refresh();
        }

        selectModeItem.setDisabled(allSelected);
        actionBar.updateItem(selectModeItem);

        // In selection mode every row is rebound so the checked states match the refreshed
        // selection; otherwise DiffUtil computes changes against the old items, which must happen
        // before setItems replaces them.
        if (selection.isActive())
        {
            itemAdapter.setDragEnabled(hasSearchText() == false);

            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        } else
        {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new BookmarkDiffCallback(adapter.getItems(), list));
            adapter.setItems(list);
            diffResult.dispatchUpdatesTo(adapter);
        }

        // On the first list only, the cached position and offset are applied, or 0 and 0 when
        // there is no cache entry.
        if (loaded == false)
        {
            loaded = true;

            int position = 0;
            int offset = 0;

            Bundle bundle = TempCache.getInstance().get(CACHE_KEY);
            if (bundle != null)
            {
                position = bundle.getInt(KEY_POSITION, 0);
                offset = bundle.getInt(KEY_OFFSET, 0);
            }

            restoreScrollPosition(position, offset);
        }
    }

    private boolean isItemSelected(int position)
    {
        if (selection.isSelected(position))
            return true;

        return false;
    }

    /**
     * In selection mode the parent row ignores taps and other rows toggle. Otherwise, items with
     * getBookmark() enter that folder and clear any search text, and items with getFolder() open
     * their URL through BookmarkModel with mode 0.
     */
    private void onItemClick(View v, int position, ListItem item)
    {
        if (selection.isActive())
        {
            if (item.isParent())
                return;

            selection.toggle(position);
            adapter.notifyItemChanged(position);
        } else
            if (item.getBookmark() != null)
            {
                folderModel.enterFolder(item.getBookmark());
                if (hasSearchText())
                    searchInput.setText(null);
            } else
                if (item.getFolder() != null)
                {
                    bookmarkModel.openUrl(item.getFolder().getUrl(), 0);
                }
    }

    /**
     * Returns false in selection mode and for the parent row so the long press is not consumed;
     * otherwise a menu matching the item kind is shown and true is returned.
     */
    private boolean onItemLongClick(View v, int index, ListItem item)
    {
        if (selection.isActive())
            return false;

        if (item.getBookmark() != null)
        {
            // Outside the root and a search, index 0 is the parent row and gets no menu.
            if (Bookmark.isRoot(folderModel.getCurrentFolderId()) || index > 0 || hasSearchText())
                showBookmarkMenu(item.getBookmark(), v, index);
            else
                return false;
        } else
            if (item.getFolder() != null)
                showFolderMenu(item.getFolder(), v, index);

        return true;
    }

    /**
     * During a search the drag never starts, matching the check in DragCallback.onMove.
     */
    private void startItemDrag(RecyclerView.ViewHolder holder)
    {
        if (hasSearchText())
            return;

        touchHelper.startDrag(holder);
    }

    /**
     * These constants match the positions of the three entries in the array built by
     * showBookmarkMenu.
     */
    private final int OPTION_EDIT = 0;
    private final int OPTION_ADD_TO_HOME = 1;
    private final int OPTION_DELETE = 2;

    public final void showBookmarkMenu(Bookmark bookmark, View expandedView, int index)
    {
        String[] menus = new String[] {
                getString(R.string.y),
                getString(R.string.c),
                getString(R.string.t),
        };

        PopupDialog.with(requireContext())
                .setItems(menus, (parent, view, position, id) -> onBookmarkMenuSelected(bookmark, parent, view, position, id))
                .showAsDropDown(expandedView);
    }

    /**
     * Edit opens FolderEditDialog for this id with no parent folder, which showFolderEditor treats
     * as an edit. Add-to-home builds a Shortcut from UrlUtils.folderUrl and the title, and shows
     * the toast only when addShortcut returns true.
     */
    private void onBookmarkMenuSelected(Bookmark bookmark, AdapterView parent, View view, int position, long id)
    {
        if (position == OPTION_EDIT)
        {
            showFolderEditor(bookmark.getId(), null);
        } else
            if (position == OPTION_DELETE)
            {
                PopupDialog.with(requireContext())
                        .setTitle(R.string.l5)
                        .setMessageText(getString(R.string.ek, bookmark.getTitle()))
                        .setPositiveButton(android.R.string.ok, (v, d) -> deleteBookmark(bookmark, v, d))
                        .setNegativeButton(android.R.string.cancel, null).show();
            } else
                if (position == OPTION_ADD_TO_HOME)
                {
                    String folderId = UrlUtils.folderUrl(bookmark.getId());
                    String label = bookmark.getTitle();
                    Shortcut packet = new Shortcut(folderId, label);

                    boolean success = bookmarkModel.addShortcut(packet);
                    if (success)
                        Toasts.show(requireContext(), R.string.b7);
                }
    }

    private void deleteBookmark(Bookmark bookmark, View view, PopupDialog.Handle dialog)
    {
        folderModel.deleteBookmark(bookmark.getId());

        // DataManager's changed flag is set at once, before FolderModel publishes a new list.
        DataManager.getInstance().setChanged(true);
    }

    /**
     * These match the positions of the seven entries in showFolderMenu's array.
     */
    private final int FOLDER_OPEN = 0;
    private final int FOLDER_OPEN_ALL = 1;
    private final int FOLDER_EDIT = 2;
    private final int FOLDER_ADD_TO_HOME = 3;
    private final int FOLDER_DELETE = 4;
    private final int FOLDER_COPY_LINK = 5;
    private final int FOLDER_SHARE = 6;

    public final void showFolderMenu(Folder item, View expandedView, int index)
    {
        String[] menus = new String[] {
                getString(R.string.aa),
                getString(R.string.ab),
                getString(R.string.y),
                getString(R.string.c),
                getString(R.string.t),
                getString(R.string.o),
                getString(R.string.ao),
        };

        PopupDialog.with(requireContext())
                .setItems(menus, (parent, view, position, id) -> onFolderMenuSelected(item, parent, view, position, id)).showAsDropDown(expandedView);
    }

    private void onFolderMenuSelected(Folder item, AdapterView parent, View view, int position, long id)
    {
        switch (position)
        {
            case FOLDER_OPEN:
            case FOLDER_OPEN_ALL:
                // Both open entries share one call: FOLDER_OPEN_ALL passes mode 1 and FOLDER_OPEN
                // passes mode 2.
                bookmarkModel.openUrl(item.getUrl(), (position == FOLDER_OPEN_ALL) ? 1 : 2);
                break;
            case FOLDER_EDIT:
                // Folder items are edited through BookmarkEditDialog, which showBookmarkEditor
                // shows.
                showBookmarkEditor(item.getId());
                break;
            case FOLDER_ADD_TO_HOME:
            {
                String folderId = item.getUrl();
                String label = item.getTitle();
                Shortcut packet = new Shortcut(folderId, label);

                boolean success = bookmarkModel.addShortcut(packet);
                if (success)
                    Toasts.show(requireContext(), R.string.b7);
            }
            break;
            case FOLDER_DELETE:
                PopupDialog.with(requireContext())
                        .setTitle(R.string.t)
                        .setMessageText(getString(R.string.en, item.getTitle()))
                        .setPositiveButton(android.R.string.ok, (v, d) -> deleteFolder(item, v, d))
                        .setNegativeButton(android.R.string.cancel, null).show();
                break;
            case FOLDER_COPY_LINK:
                Toasts.copyText(requireContext(), item.getUrl(), R.string.t2);
                break;
            case FOLDER_SHARE:
                ShareUtils.shareText(requireContext(), item.getUrl());
                break;
        }
    }

    private void deleteFolder(Folder item, View view, PopupDialog.Handle dialog)
    {
        folderModel.deleteFolder(item.getId());
    }

    /**
     * Options 1 and 2 are always offered; 3 and 4 only at the root. onAddMenuSelected dispatches
     * on the option id, not its position, so leaving out 3 and 4 does not shift the mapping. The
     * menu opens beside the e0 item, shifted left by its width, or as a plain dialog if that view
     * is not found.
     */
    public final void showAddMenu()
    {
        PopupDialog dialog = PopupDialog.with(requireContext());

        ArrayList<PopupDialog.Option> options = new ArrayList<>();

        options.add(new PopupDialog.Option(1, getString(R.string.lc)));
        options.add(new PopupDialog.Option(2, getString(R.string.pq)));

        if (Bookmark.isRoot(folderModel.getCurrentFolderId()))
        {
            options.add(new PopupDialog.Option(3, getString(R.string.iy)));
            options.add(new PopupDialog.Option(4, getString(R.string.gz)));
        }

        dialog.setOptions(options, (parent, view, position, id) -> onAddMenuSelected(parent, view, position, id));

        View anchor = actionBar.findItemView(R.id.e0);
        if (anchor != null)
            dialog.showBeside(anchor, -anchor.getWidth(), 0);
        else
            dialog.show();
    }

    private void onAddMenuSelected(AdapterView parent, View view, int position, long id)
    {
        if (id == 1)
            showFolderEditor(null, folderModel.getCurrentFolderId());
        else
            if (id == 2)
                showSortMenu();
            else
                if (id == 3)
                    BookmarkFragment.this.importFile();
                else
                    if (id == 4)
                        BookmarkFragment.this.createHtmlFile();
    }

    /**
     * Called when a drag starts under sort type 2; the tip's action opens the sort menu.
     */
    public final void showPrompt()
    {
        if (promptCount > 3)
            return;

        promptCount += 1;

        new ActionTip(requireActivity(), R.string.cu, R.string.pq, () -> BookmarkFragment.this.showSortMenu()).show();
    }

    @Override
    public void onPause()
    {
        // Scroll and query state are saved on every pause, before the keyboard is hidden and super
        // runs.
        saveBookmarkCache();

        UiUtils.hideKeyboard(searchInput);

        super.onPause();
    }

    private void onSearchQueryChanged(CharSequence query)
    {
        // While loaded is false, query changes are dropped, including the text
        // restoreBookmarkState puts back, because restoreSearch already runs that query.
        if (loaded == false)
            return;

        folderModel.search(query.toString());
    }

    public final void showSortMenu()
    {
        // Returns quietly when the fragment is detached, since the ActionTip action can call this
        // at any time.
        if (getContext() == null)
            return;

        // The checked entry is the current sort type; choosing an entry stores its position
        // through setSortType.
        PopupDialog dialog = PopupDialog.with(getContext())
                .setSingleChoiceItems(new String[] {getString(R.string.pp), getString(R.string.po), getString(R.string.pn)}, folderModel.getSortType(), (view, parent, position, id) -> onSortOrderSelected(view, parent, position, id));

        View anchor = actionBar.findItemView(R.id.e0);
        if (anchor != null)
            dialog.showBeside(anchor, -anchor.getWidth(), 0);
        else
            dialog.show();
    }

    private void onSortOrderSelected(AdapterView parent, View view, int position, long id)
    {
        folderModel.setSortType(position);
    }

    private void updateHint(Bookmark current)
    {
        // At the root the generic hint is used; in a subfolder the hint is formatted with the
        // folder title.
        searchInput.setHint(Bookmark.isRoot(current.getId()) ? getString(R.string.ob) : getString(R.string.ny, current.getTitle()));

        // After the first load, each folder change scrolls the list back to the top.
        if (loaded)
            restoreScrollPosition(0, 0);
    }

    /**
     * Keeps the cached entry when it already names the same folder. Otherwise it replaces the
     * entry with one holding only the folder, so the next restore starts at scroll 0 with no
     * query. Example: cached folder A with a query, then rememberFolder(B) leaves just B.
     */
    public static void rememberFolder(String folderId)
    {
        Bundle bundle = TempCache.getInstance().get(CACHE_KEY);
        String cachedFolder;
        if (bundle == null)
            cachedFolder = null;
        else
            cachedFolder = bundle.getString(KEY_FOLDER);

        if (cachedFolder != null && cachedFolder.equals(folderId))
            return;

        TempCache.getInstance().remove(CACHE_KEY);
        TempCache.newEntry().key(CACHE_KEY).expireAfter(180).putString(KEY_FOLDER, folderId).save();
    }

    public final void showFolderEditor(String bookmark, String parentFolder)
    {
        // The listener goes on the activity's support fragment manager, where onEditorResult also
        // removes it; the last argument asks for edit mode exactly when an id is passed.
        requireActivity().getSupportFragmentManager().setFragmentResultListener(FolderEditDialog.REQUEST_KEY, this, (requestKey, args) -> onEditorResult(requestKey, args));
        Fragment parent = getParentFragment();
        DialogFragments.show(parent, FolderEditDialog.class, FolderEditDialog.newInstance(bookmark, parentFolder, bookmark != null));
    }

    public void showImportResult(int count)
    {
        // Counts above zero are shown in a formatted toast; zero or less shows a fixed message.
        if (count > 0)
            Toasts.showText(requireContext(), getString(R.string.cq, count));
        else
            Toasts.show(requireContext(), R.string.ix);
    }

    public final void saveBookmarkCache()
    {
        if (recyclerView != null && recyclerView.getLayoutManager() != null)
        {
            // The folder and query are saved every time. Scroll data is saved only when getChildAt(0)
            // returns a view.
            TempCache.Entry builder = TempCache.newEntry().key(CACHE_KEY).expireAfter(180).putString(KEY_FOLDER, folderModel.getCurrentFolderId()).putString(KEY_QUERY, searchInput.getText().toString());

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            View view = layoutManager.getChildAt(0);
            if (view != null)
            {
                // The recycler's parent is decorationLayout, so this saves the header layout's
                // scroll, which restoreBookmarkState writes back. The offset is the first child's
                // top, often negative. Example: row 7 showing 30px above the edge saves 7 and -30,
                // and scrollToPositionWithOffset(7, -30) reproduces that view.
                builder.putInt(KEY_SCROLL_Y, ((ViewGroup) recyclerView.getParent()).getScrollY()).putInt(KEY_POSITION, layoutManager.getPosition(view)).putInt(KEY_OFFSET, view.getTop());
            }

            builder.save();
        }
    }

    /**
     * Does nothing when there is no view or layout manager yet; the cast assumes the
     * LinearLayoutManager set in onCreateView.
     */
    public final void restoreScrollPosition(int position, int offset)
    {
        if (recyclerView != null && recyclerView.getLayoutManager() != null)
        {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    public final void restoreBookmarkState()
    {
        // With no cache entry the model enters its default folder. Otherwise the header scroll is
        // applied at once, and a saved query is restored together with its folder, while a saved
        // folder alone is reopened. A missing folder key falls back to the getString default.
        Bundle bundle = TempCache.getInstance().get(CACHE_KEY);
        if (bundle == null)
        {
            folderModel.enterFolder(null);
            return;
        }

        decorationLayout.setScrollY(bundle.getInt(KEY_SCROLL_Y, 0));

        String folderId = bundle.getString(KEY_FOLDER, "");
        String query = bundle.getString(KEY_QUERY, "");
        if (!query.isEmpty())
        {
            searchInput.setText(query);
            folderModel.restoreSearch(query, folderId);
        } else
            folderModel.openFolder(folderId);
    }

    public final void exportHtml(String fileName)
    {
        // The write is stored first so that the permission result can run it later.
        pendingAction = () -> writeHtmlFile(fileName);

        // Only these versions need the storage permission to write into Downloads
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
        {
            try
            {
                // Only a launch failure is caught and logged; pendingAction then stays set and
                // nothing is written.
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } catch (Exception e)
            {
                Timber.w(e);
            }
        } else
            pendingAction.run();
    }

    /**
     * Creates the .html document in Downloads and returns when that fails. The alias joins the
     * Downloads directory name with the name read back from the created document, so it shows the
     * name actually used.
     */
    private void writeHtmlFile(String fileName)
    {
        String fullFileName = fileName + ".html";
        Uri documentUri = DocumentFiles.createInDirectory(requireContext(), Environment.DIRECTORY_DOWNLOADS, fullFileName, "text/html");
        if (documentUri == null)
            return;

        String filePath = DocumentFiles.getFileName(requireContext(), documentUri);
        filePath = PathUtils.join(Environment.DIRECTORY_DOWNLOADS, filePath);

        writeExportedFile(documentUri, filePath);
    }

    /**
     * A null Uri, as from a cancelled picker, is ignored; the export result comes back through
     * getExportResult into showExportMessage.
     */
    public final void writeExportedFile(Uri documentUri, String alias)
    {
        if (documentUri == null)
            return;

        String filePath = DocumentFiles.resolveExportPath(requireContext(), documentUri);
        folderModel.exportBookmarks(filePath, alias);
    }

    public final void showExportMessage(String filePath)
    {
        // Three results are handled: a null path, an empty path and a real path, and only the last
        // one is shown to the user in a dialog.
        if (filePath == null)
            Toasts.show(requireContext(), R.string.lf);
        else
            if (filePath.isEmpty())
                Toasts.show(requireContext(), R.string.cn);
            else
                Toasts.showMessageDialog(requireContext(), getString(R.string.f9), getString(R.string.h0, filePath));
    }

    /**
     * Allows vertical drags only and no swipes. onMove checks and animates each step, onMoved
     * applies it to the model, and the gesture's start position kept in fromPosition, together
     * with the latest toPosition, is committed when the drag becomes idle.
     */
    public class DragCallback extends ItemTouchHelper.SimpleCallback
    {
        public boolean dragging;

        public int fromPosition;
        public int toPosition;

        public DragCallback()
        {
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);

            dragging = false;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target)
        {
            // No reordering is allowed under sort type 2 or while a search is active.
            if (folderModel.getSortType() == 2 || hasSearchText())
                return false;

            // Example with getBookmarkCount() 5: moving 6 to 3 or 2 to 7 is refused, 1 to 3 is
            // allowed, and in a subfolder any move to or from the parent row at 0 is refused.
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            // Items may only be moved within their own group
            if (fromPosition >= folderModel.getBookmarkCount())
            {
                if (toPosition < folderModel.getBookmarkCount())
                    return false;
            } else
                if (Bookmark.isRoot(folderModel.getCurrentFolderId()) == false && (fromPosition == 0 || toPosition == 0))
                    return false;
                else
                    if (toPosition >= folderModel.getBookmarkCount())
                        return false;

            // Only moves the row on screen; the model change happens in onMoved.
            adapter.notifyItemMoved(fromPosition, toPosition);

            return true;
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPosition, RecyclerView.ViewHolder target, int toPosition, int x, int y)
        {
            super.onMoved(recyclerView, viewHolder, fromPosition, target, toPosition, x, y);

            // Each step updates the model, while fromPosition keeps the gesture's start. Example:
            // dragging 2 to 3 then 4 calls moveItem(2,3) and moveItem(3,4), then commitMove(2,4)
            // on release.
            folderModel.moveItem(fromPosition, toPosition);

            this.toPosition = toPosition;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState)
        {
            super.onSelectedChanged(viewHolder, actionState);

            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
            {
                // A non-idle state with no holder is ignored.
                if (viewHolder == null)
                    return;

                dragging = (actionState == ItemTouchHelper.ACTION_STATE_DRAG);
                // Both ends are reset at the start of every drag, so a drop without a move leaves
                // them equal.
                toPosition = fromPosition = viewHolder.getAdapterPosition();

                if (dragging)
                {
                    // The drag still starts, but onMove refuses every step under this sort type,
                    // so the tip offers the sort menu instead.
                    if (folderModel.getSortType() == 2)
                        BookmarkFragment.this.showPrompt();

                    viewHolder.itemView.setBackgroundColor(Res.getColor(requireContext(), R.color.q));
                }
            }

            // Only a gesture that began as a drag commits; equal positions mean no net move and
            // nothing is written.
            if (dragging && actionState == ItemTouchHelper.ACTION_STATE_IDLE)
            {
                dragging = false;

                if (fromPosition != toPosition)
                {
                    // The selection follows the moved row before the model commits the new order.
                    selection.move(fromPosition, toPosition);

                    folderModel.commitMove(fromPosition, toPosition);
                }
            }
        }

        @Override
        public boolean isLongPressDragEnabled()
        {
            // Long press stays with onItemLongClick; drags start only through startItemDrag.
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction)
        {
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder)
        {
            super.clearView(recyclerView, viewHolder);

            View itemView = viewHolder.itemView;

            // Restores the normal row background in place of the highlight colour set when the
            // drag started.
            Views.setBackground(itemView, Res.getDrawable(itemView.getContext(), R.drawable.u));
        }
    }

    /**
     * Assigned in onCreate; the back callback reads it, which is safe because the callback is only
     * added in observeViewModel, after onCreate has run.
     */
    public FolderModel folderModel;
}
