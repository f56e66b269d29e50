package app.browser.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.yuewen.viagq.R;

import app.browser.data.model.Bookmark;

import lib.ui.dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a bookmark folder, the current one checked. Answers the folder's id under "result_id".
 */
public class FolderPickerDialog extends StoreDialog {
	public static final String REQUEST_KEY = "folder_picker";

	/** withRoot lists the root folder first. */
	public static Bundle newInstance(String currentFolderId, boolean withRoot) {
		return args(currentFolderId, "root", withRoot);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle state) {
		List<Bookmark> folders = new ArrayList<>();
		if (flag("root"))
			folders.add(store.getFolder(""));
		// An empty text lists the folders anywhere under the root.
		folders.addAll(store.getFolders("", "", "title COLLATE NOCASE"));
		List<DialogBuilder.MenuItem> items = new ArrayList<>();
		int checked = -1;
		for (Bookmark folder : folders) {
			if (folder.getId().equals(arg("id")))
				checked = items.size();
			items.add(new DialogBuilder.MenuItem(items.size(), Bookmark.isRoot(folder.getId()) ? getString(R.string.bookmarks) : folder.getTitle()));
		}
		return DialogBuilder.create(requireContext()).setTitle(R.string.l4)
				.setSingleChoiceItems(items, checked, (parent, view, position, id) -> answer(REQUEST_KEY, "result_id", folders.get(position).getId())).build();
	}
}
