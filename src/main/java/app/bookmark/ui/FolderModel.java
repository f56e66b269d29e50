package app.bookmark.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.browser.data.bookmark.BookmarkStore;
import app.browser.data.model.Bookmark;
import app.browser.data.model.Folder;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * The bookmark page's open folder and its rows (parent row, folders, links), with search, sort
 * order, moves, deletes and bookmark HTML import and export. The work runs in turn on one
 * background thread.
 */
public class FolderModel extends ViewModel {
	/** Row order of sort types 0 to 2: stored position up or down, or by title. */
	private static final String[] ORDERS = {"position", "position DESC", "title COLLATE NOCASE"};
	/** A folder title, a link's address and title, or the end of a folder in a bookmark HTML file. */
	private static final Pattern ENTRY = Pattern.compile("<H3[^>]*>(.*?)</H3>|<A\\s[^>]*?HREF=\"([^\"]*)\"[^>]*>(.*?)</A>|</DL>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private final Context context;
	private final BookmarkStore store;
	private final SharedPreferences prefs;
	private final MutableLiveData<List<ListItem>> items = new MutableLiveData<>();
	private final MutableLiveData<Boolean> emptyState = new MutableLiveData<>();
	private final MutableLiveData<Bookmark> currentFolderData = new MutableLiveData<>();
	private final MutableLiveData<Integer> importResult = new MutableLiveData<>();
	private final MutableLiveData<String> exportResult = new MutableLiveData<>();
	private volatile Bookmark current = new Bookmark("", "", "");
	private volatile List<ListItem> list = new ArrayList<>();
	private volatile int bookmarkCount;
	private String query;

	public FolderModel(Context context, BookmarkStore store) {
		this.context = context;
		this.store = store;
		prefs = context.getSharedPreferences("bookmarks", Context.MODE_PRIVATE);
	}

	public LiveData<List<ListItem>> getItems() {
		return items;
	}

	public LiveData<Boolean> getEmptyState() {
		return emptyState;
	}

	public LiveData<Bookmark> getCurrentFolderData() {
		return currentFolderData;
	}

	public LiveData<Integer> getImportResult() {
		return importResult;
	}

	public LiveData<String> getExportResult() {
		return exportResult;
	}

	public Bookmark getCurrentFolder() {
		return current;
	}

	public String getCurrentFolderId() {
		return current.getId();
	}

	/** The row where the folders end and the links begin. */
	public int getBookmarkCount() {
		return bookmarkCount;
	}

	public void enterFolder(Bookmark folder) {
		openFolder(folder == null ? "" : folder.getId());
	}

	public void openFolder(String id) {
		load(id, null);
	}

	public void search(String text) {
		load(null, text);
	}

	public void restoreSearch(String text, String folderId) {
		load(folderId, text);
	}

	public void reload() {
		load(null, query);
	}

	public int getSortType() {
		return prefs.getInt("sort", 0);
	}

	public void setSortType(int type) {
		prefs.edit().putInt("sort", type).apply();
		reload();
	}

	/** Moves a row while it is dragged; commitMove stores the order when the drag ends. */
	public void moveItem(int from, int to) {
		list.add(to, list.remove(from));
	}

	/** Stores the shown order of the dragged row's group (folders or links) as positions, with no reload. */
	public void commitMove(int from, int to) {
		List<ListItem> rows = list;
		int start = from >= bookmarkCount ? bookmarkCount : rows.get(0).isParent() ? 1 : 0;
		int end = from >= bookmarkCount ? rows.size() : bookmarkCount;
		boolean descending = getSortType() == 1;
		write(() -> {
			for (int i = start; i < end; i++)
				store.setPosition(rows.get(i).getId(), descending ? end - i : i);
		});
	}

	public void moveItems(int[] positions, String folderId) {
		List<String> ids = ids(positions);
		change(() -> {
			for (String id : ids)
				store.move(id, folderId);
		});
	}

	public void deleteItems(int[] positions) {
		delete(ids(positions));
	}

	/** Deletes a folder with all it holds. */
	public void deleteBookmark(String id) {
		delete(Collections.singletonList(id));
	}

	/** Deletes a link. */
	public void deleteFolder(String id) {
		delete(Collections.singletonList(id));
	}

	/** Adds the folders and links of a bookmark HTML file (path or content uri) to the open folder. */
	public void importBookmarks(String path) {
		change(() -> {
			int count;
			try (Scanner in = new Scanner(open(path), "UTF-8")) {
				count = parse(in.useDelimiter("\\A").hasNext() ? in.next() : "", current.getId());
			} catch (Exception e) {
				Timber.w(e);
				count = -1;
			}
			importResult.postValue(count);
		});
	}

	/** Writes all bookmarks as a bookmark HTML file; the result is "" for no alias, else the alias, null on failure. */
	public void exportBookmarks(String path, String alias) {
		Schedulers.single().scheduleDirect(() -> {
			StringBuilder html = new StringBuilder("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n<TITLE>Bookmarks</TITLE>\n<H1>Bookmarks</H1>\n");
			write(html, "");
			String result = alias == null ? "" : alias;
			try (OutputStream out = isUri(path) ? context.getContentResolver().openOutputStream(Uri.parse(path)) : new FileOutputStream(path)) {
				out.write(html.toString().getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				Timber.w(e);
				result = null;
			}
			exportResult.postValue(result);
		});
	}

	private void load(String folderId, String text) {
		query = text;
		Schedulers.single().scheduleDirect(() -> {
			// Opening the shown folder again (the page restored) is no folder change.
			if (folderId != null && (currentFolderData.getValue() == null || !folderId.equals(current.getId()))) {
				current = store.getFolder(folderId);
				currentFolderData.postValue(current);
			}
			String id = current.getId(), order = ORDERS[getSortType()];
			String search = TextUtils.isEmpty(text) ? null : text;
			List<ListItem> rows = new ArrayList<>();
			if (search == null && !Bookmark.isRoot(id))
				rows.add(new ListItem(store.getFolder(current.getParentId()), true));
			int start = rows.size();
			for (Bookmark folder : store.getFolders(id, search, order))
				rows.add(new ListItem(folder, false));
			bookmarkCount = rows.size();
			for (Folder link : store.getLinks(id, search, order))
				rows.add(new ListItem(link));
			list = rows;
			items.postValue(rows);
			emptyState.postValue(rows.size() == start);
		});
	}

	/** Runs a change of the store in the background, in one transaction, then lists the folder again. */
	private void change(Runnable work) {
		write(work);
		reload();
	}

	private void write(Runnable work) {
		Schedulers.single().scheduleDirect(() -> store.inTransaction(work));
	}

	private void delete(List<String> ids) {
		change(() -> {
			for (String id : ids)
				store.delete(id);
		});
	}

	private List<String> ids(int[] positions) {
		List<String> ids = new ArrayList<>();
		for (int position : positions)
			ids.add(list.get(position).getId());
		return ids;
	}

	private int parse(String html, String parentId) {
		Deque<String> parents = new ArrayDeque<>();
		parents.push(parentId);
		int count = 0;
		Matcher m = ENTRY.matcher(html);
		while (m.find()) {
			if (m.group(1) != null) {
				// A folder's entries follow it until its </DL>.
				parents.push(store.add(parents.peek(), text(m.group(1)), null));
				count++;
			} else if (m.group(3) != null) {
				store.add(parents.peek(), text(m.group(3)), text(m.group(2)));
				count++;
			} else if (parents.size() > 1)
				parents.pop();
		}
		return count;
	}

	private void write(StringBuilder html, String parentId) {
		html.append("<DL><p>\n");
		for (Bookmark folder : store.getFolders(parentId, null, ORDERS[0])) {
			html.append("<DT><H3>").append(encode(folder.getTitle())).append("</H3>\n");
			write(html, folder.getId());
		}
		for (Folder link : store.getLinks(parentId, null, ORDERS[0]))
			html.append("<DT><A HREF=\"").append(encode(link.getUrl())).append("\">").append(encode(link.getTitle())).append("</A>\n");
		html.append("</DL><p>\n");
	}

	private InputStream open(String path) throws Exception {
		return isUri(path) ? context.getContentResolver().openInputStream(Uri.parse(path)) : new FileInputStream(path);
	}

	private static boolean isUri(String path) {
		return path.startsWith("content:");
	}

	private static String text(String html) {
		return Html.fromHtml(html).toString();
	}

	private static String encode(String text) {
		return TextUtils.htmlEncode(text == null ? "" : text);
	}
}
