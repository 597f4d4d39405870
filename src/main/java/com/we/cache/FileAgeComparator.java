/*
 * Orders files oldest first by last-modified time, the value FileCache.getFile refreshes on each
 * hit; trimFiles sorts with this and deletes the first half.
 */
package com.we.cache;

import java.io.File;
import java.util.Comparator;

/**
 * 文件访问时间比较器
 */
class FileAgeComparator implements Comparator {

	final FileCache cache;

	FileAgeComparator(FileCache cache) {
		this.cache = cache;
	}

	public int compareByModified(File f1, File f2) {

		long lm1 = f1.lastModified();
		long lm2 = f2.lastModified();

		if (lm1 < lm2)
			return -1;
		else
			return lm1 == lm2 ? 0 : 1;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByModified((File) obj1, (File) obj2);
	}
}
