package lib.common.ui.cache;

import lib.support.ui.cache.TempCache;

/**
 * The address input's name for the in-memory bundle cache.
 */
public class BundleCache extends TempCache {
}
