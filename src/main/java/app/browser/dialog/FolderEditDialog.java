package app.browser.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;

import androidx.annotation.NonNull;

import com.yuewen.viagq.R;

import lib.ui.dialog.DialogBuilder;

/**
 * Names a new folder, or renames one. Answers the folder's id under "id".
 */
public class FolderEditDialog extends StoreDialog {
	public static final String REQUEST_KEY = "folder_edit";

	/** Editing renames folder id; otherwise a new folder goes into parentId. */
	public static Bundle newInstance(String id, String parentId, boolean editing) {
		Bundle args = args(id, "editing", editing);
		args.putString("parent", parentId);
		return args;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle state) {
		String id = arg("id");
		boolean editing = flag("editing");
		return DialogBuilder.create(requireContext()).setTitle(editing ? R.string.y : R.string.lc)
				.addInput(0, editing ? store.getFolder(id).getTitle() : "", R.string.title, InputType.TYPE_CLASS_TEXT)
				.setPositiveButton(android.R.string.ok, (view, result) -> {
					if (editing)
						store.update(id, result.inputs[0], null);
					answer(REQUEST_KEY, "id", editing ? id : store.add(arg("parent"), result.inputs[0], null));
				})
				.setNegativeButton(android.R.string.cancel, null).build();
	}
}
