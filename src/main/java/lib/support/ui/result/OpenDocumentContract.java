package lib.support.ui.result;

import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Picks a document of the given types.
 */
public class OpenDocumentContract extends ActivityResultContracts.OpenDocument {
}
