package com.we.cache;

import android.os.Environment;

import com.we.log.TagLogger;

import java.io.File;
import java.util.Arrays;

/**
 * 文件缓存。
 * 可将下载的文件缓存至缓存目录，以便程序离线使用。
 */
public class FileCache {

	static private TagLogger logger = TagLogger.getLogger(FileCache.class);
	static private String defaultDir = null;

	/**
	 * 得到默认目录。
	 * <p>
	 * 如果SD存在，则默认目录为"SD"目录;<br>
	 * 如果SD不存在，则默认目录为"DownloadCacheDirectory"目录。
	 */
	static public String getDefaultDir() {

		// Computed on first call and kept; later calls reuse it even if the storage state changes.
		if (defaultDir == null || defaultDir.length() == 0) {
			// Without usable external storage, the download cache directory is used.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				defaultDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator + "we/cache/file/";
			else
				defaultDir = Environment.getDownloadCacheDirectory()
						.getAbsolutePath()
						+ File.separator + "we/cache/file/";

			File dir = new File(defaultDir);

			if (!dir.exists())
				dir.mkdirs();
		}

		return defaultDir;
	}

	/**
	 * 文件存放目录
	 */
	private String cacheDir;

	/**
	 * 构造文件缓存器。
	 * <p>
	 * 构造时会生成不存在的目录。
	 * 
	 * @param cacheDir
	 *            参数"cacheDir"不可为空;
	 * @throws NullPointerException
	 *             如果工作目录为null;
	 * @throws IllegalArgumentException
	 *             如果参数"cacheDir"长度为零。
	 */
	public FileCache(String cacheDir) {

		if (cacheDir == null)
			throw new NullPointerException("参数\"cacheDir\"不可为空！");

		if (cacheDir.length() == 0)
			throw new IllegalArgumentException("参数\"cacheDir\"长度为零！");

		this.cacheDir = cacheDir;

		File cacheDirFile = new File(cacheDir);

		if (!cacheDirFile.exists())
			cacheDirFile.mkdirs();

		// Trimming here keeps the file count bounded from the moment a cache is built.
		trimFiles();
	}

	/**
	 * 构造文件缓存器，使用默认的目录(we/cache/file/)来存放文件。
	 */
	public FileCache() {
		this(getDefaultDir());
	}

	/**
	 * 得到文件对象，并更新其最近访问时间。
	 * 
	 * @param fileUri
	 *            文件URI，取最后一个"/"之后的部分作为文件名
	 * @return 缓存中的文件；如果不存在，则返回null
	 */
	public File getFile(String fileUri) {

		File file = null;

		if (fileUri != null) {
			int pos = fileUri.lastIndexOf("/");

			if (pos > 0) {
				String fileName = fileUri.substring(pos);
				File f = new File(cacheDir, fileName);

				if (f.isFile()) {
					// The modified time serves as the access time, so trimFiles removes the least
					// recently read files first.
					f.setLastModified(System.currentTimeMillis()); // 设置最近访问时间

					file = f;
				}
			} else
				logger.error("FileUri无效:" + fileUri);
		}

		return file;
	}

	/**
	 * 歼灭缓存的文件
	 * <p>
	 * 如果缓存文件数已达到“超标警告线”，则按最近访问时间，删除一半旧的缓存文件。
	 */
	public void trimFiles() {

		// listFiles gives null when the directory cannot be listed, which counts as zero files.
		File[] fileArray = new File(cacheDir).listFiles();

		int		count = fileArray != null ? fileArray.length : 0;				// 缓存文件数
		int		limit = 1024;												// 缓存文件数上限

		// At 1024 or more entries, half are deleted, e.g. 1030 entries removes the 515 oldest.
		if (count >= limit) {
			int oldCount = count / 2;

			// Sorted ascending by modified time, so the first oldCount entries are the oldest.
			Arrays.sort(fileArray, new FileAgeComparator(this));
			if(fileArray != null && fileArray.length > 0){
				for (int i = 0; i < oldCount; i++) {
					fileArray[i].delete();
				}
			}
			logger.info(oldCount + " files are deleted.");
		}
	}

	/**
	 * 清除缓存！
	 */
	public void clear() {
		File[] files = new File(cacheDir).listFiles();
		// A missing directory or unmounted storage lists as null and leaves nothing to delete.
		if (files != null)
			for (File f : files)
				f.delete();
	}
}
