/*
 * Reports whether anything, file or directory, exists at a path.
 */
package com.tortetor.utils;

import java.io.File;

public class FileUtils {

	public static boolean isExistFile(String path) {
		return new File(path).exists();
	}
}
