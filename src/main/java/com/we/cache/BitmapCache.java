/*
 * Loads bitmaps by URI, first from a static map of soft references that every instance shares,
 * then by decoding the file that the given FileCache finds for the URI. A freshly decoded bitmap
 * is stored back in the map inside a new soft reference, so the garbage collector may reclaim it
 * under memory pressure and a later call decodes it again.
 */
package com.we.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.we.log.TagLogger;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图形数据缓存器。
 * <ol>
 * <li>可在从文件缓存或内存缓存中直接加载图形数据，以便程序离线使用。</li>
 * </ol>
 */
public class BitmapCache {

	private static final TagLogger logger = TagLogger.getLogger(BitmapCache.class);
	
	/**
	 * 文件缓存器
	 */
	private FileCache	fileCache	= null;
	
	/**
	 * 图形缓存
	 */
	static HashMap memoryCache = new LruSoftMap(25, 0.75f, true);
	
	/**
	 * 构造图形数据文件缓存器
	 * @param fileCache
	 */
	public BitmapCache(FileCache fileCache) {
		this.fileCache	= fileCache;
	}

	/**
	 * 得到图形
	 * @param uri
	 * @return
	 */
	public Bitmap getBitmap(String uri) {

		Bitmap bmp = null;
		
		try {
			
			// Map values are soft references, so a present key can still yield a cleared bitmap.
			SoftReference ref = (SoftReference) memoryCache.get(uri);
			
			bmp = ref != null ? (Bitmap)ref.get() : null;							// 从内存缓存中得到图形 

			// A recycled bitmap cannot be drawn, so it counts as a miss, just like a cleared
			// reference.
			if (bmp == null || bmp.isRecycled()) {									// 如果内存缓存中没有被释放的图形，则从硬盘中得到
				File file = fileCache.getFile(uri);  								// 得到文件

				// FileCache returns null when the URI has no cached file; the method then returns
				// null and caches nothing.
				if (file != null) {
					String fileName = file.getAbsolutePath();
					BitmapFactory.Options opts = new BitmapFactory.Options(); 		// 设置图片压缩方式
					
					// The size on disk, not the pixel count, chooses the decode config below.
					long allocatedMem = file.length();								// 文件大小
					
					if(logger.isDebugEnabled())
						logger.debug("文件("+fileName+")大小为"+allocatedMem);

					// Example: a 400KB file falls in the 300–800KB band and decodes as ARGB_4444,
					// two bytes per pixel instead of four; files of 1024KB or more use ALPHA_8,
					// which keeps only alpha.
					if(allocatedMem < 20*1024){// 0~20KB
						opts.inPreferredConfig = Bitmap.Config.ARGB_8888;		
					}else if(allocatedMem < 50*1024){// 20~50KB
						opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					}else if(allocatedMem < 300*1024){// 50~300KB
						opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					}else if(allocatedMem < 800*1024){// 300~800KB
						opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
					}else if(allocatedMem < 1024*1024){// 800~1024KB
						opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
					}else{// 1024~
						opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
					}
					
					// If decodeFile returns null, a reference to null is cached, and the next call
					// takes the miss path again.
					bmp = BitmapFactory.decodeFile(fileName, opts);
					
					ref = new SoftReference(bmp); 									// 放缓存
					memoryCache.put(uri, ref);
				}
			}

		} catch (RuntimeException re) {
			re.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			logger.error("内存溢出了!!!uri="+uri);
		}

		return bmp;
	}

	/**
	 * 得到文件缓存器
	 * @return
	 */
	public FileCache getDiskCache(){
		return fileCache;
	}

}
