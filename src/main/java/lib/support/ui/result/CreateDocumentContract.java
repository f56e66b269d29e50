/*
 * Fixes the MIME type when the contract is constructed, and the launch input is the suggested file
 * name.
 */
package lib.support.ui.result;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

/**
 * Creates a document of one type under the given name.
 */
public class CreateDocumentContract extends ActivityResultContracts.CreateDocument {
	private final String mimeType;

	public CreateDocumentContract(String mimeType) {
		this.mimeType = mimeType;
	}

	@NonNull
	@Override
	public Intent createIntent(@NonNull Context context, @NonNull String input) {
		// setType returns the same intent, so the type lands on the intent the base contract
		// built.
		return super.createIntent(context, input).setType(mimeType);
	}
}
