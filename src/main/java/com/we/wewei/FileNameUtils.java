package com.we.wewei;

public class FileNameUtils {
	/**
	 * 在文件名中插入指定后缀，在文件扩展名之前
	 * @param filename
	 * @param suffix
	 * @return 插入后缀后的文件名，文件名为空时返回空串
	 */
	public static String insertSuffix(String filename, String suffix){
		if (filename == null || filename.trim().length() == 0)
			filename = "";
		else if (suffix != null && suffix.trim().length() != 0) {
			// Only the last dot splits, e.g. "a.b.jpg" with "s" gives "a.b_s.jpg". Without a dot
			// the suffix is appended.
			int k = filename.lastIndexOf(".");
			if (k < 0)
				k = filename.length();
			String name = filename.substring(0, k);
			String ext = filename.substring(k);
			filename = name + "_" + suffix + ext;
		}

		return filename;
	}
}
