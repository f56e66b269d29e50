package app.browser.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;

import androidx.annotation.NonNull;

import com.yuewen.viagq.R;

import app.browser.data.model.Folder;

import lib.ui.dialog.DialogBuilder;

/**
 * Edits a link's title and address, or adds a link. Answers the link's id under "id".
 */
public class BookmarkEditDialog extends StoreDialog {
	public static final String REQUEST_KEY = "bookmark_edit";

	/** Edits link id, or when adding, adds a link to folder id. */
	public static Bundle newInstance(String id, boolean adding) {
		return args(id, "adding", adding);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle state) {
		String id = arg("id");
		boolean adding = flag("adding");
		Folder link = adding ? new Folder(null, id, "", "") : store.getLink(id);
		return DialogBuilder.create(requireContext()).setTitle(R.string.y)
				.addInput(0, link.getTitle(), R.string.title, InputType.TYPE_CLASS_TEXT)
				.addInput(1, link.getUrl(), R.string.ig, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI)
				.setPositiveButton(android.R.string.ok, (view, result) -> {
					if (!adding)
						store.update(id, result.inputs[0], result.inputs[1]);
					answer(REQUEST_KEY, "id", adding ? store.add(id, result.inputs[0], result.inputs[1]) : id);
				})
				.setNegativeButton(android.R.string.cancel, null).build();
	}
}
