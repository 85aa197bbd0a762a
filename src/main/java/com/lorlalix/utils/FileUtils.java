package com.lorlalix.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	/**
	 * Deletes the file or folder at path with all it holds. Throws when something there cannot be
	 * deleted.
	 */
	public static void RecursionDeleteFile(String path) throws IOException {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				RecursionDeleteFile(child.getPath());
			}
		}
		if (file.exists() && !file.delete()) {
			throw new IOException("cannot delete " + path);
		}
	}

	/**
	 * The bytes of a file, or of all the files in a folder and its subfolders.
	 */
	public static long getDirSize(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getDirSize(child);
		}
		return size;
	}
}
