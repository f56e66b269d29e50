package lib.ui.contract;

import androidx.activity.result.contract.ActivityResultContracts;

/**
 * The folder picker: a document tree, starting at the given URI.
 */
public class OpenTreeContract extends ActivityResultContracts.OpenDocumentTree {
}
