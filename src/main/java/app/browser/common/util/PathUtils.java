/*
 * Joins a parent path and a child name through java.io.File.
 */
package app.browser.common.util;

import java.io.File;

/**
 * File path helpers.
 */
public final class PathUtils {
	public static String join(String parent, String child) {
		return new File(parent, child).getPath();
	}
}
