/*
 * Checks three caches against a temporary folder under Robolectric. The FileCache test covers
 * lookup by URL, refreshing a file's time, trimming and clearing. The BitmapCache test covers
 * memory-first reads and a bitmap format chosen by file size. The ObjectCache test covers save,
 * load, delete by saving null, and clear.
 */
package com.we.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes a size by size PNG. The noisy one takes pixels from a Random seeded with the size, so
	 * it is repeatable and compresses poorly; the other is a single colour.
	 */
	static File image(File dir, String name, int size, boolean noisy) throws Exception {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(size);
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				image.setRGB(x, y, noisy ? random.nextInt() : 0x336699);
			}
		}
		File file = new File(dir, name);
		ImageIO.write(image, "png", file);
		return file;
	}

	@Test
	public void fileCacheFindsByLastSegmentRefreshesTimeTrimsAndClears() throws Exception {
		File dir = folder.newFolder("files");
		File a = new File(dir, "a.jpg");
		assertTrue(a.createNewFile());
		a.setLastModified(1000000L);
		FileCache cache = new FileCache(dir.getPath());
		// Only the URL's last path segment names the file, and a hit is expected to refresh its
		// modification time; a bare name with no path is not found.
		assertEquals(a, cache.getFile("http://host/img/a.jpg"));
		assertTrue(a.lastModified() > 1000000L);
		assertNull(cache.getFile("http://host/img/b.jpg"));
		assertNull(cache.getFile("a.jpg"));

		// Adds 1023 files with rising times and makes a.jpg the oldest, 1024 in all. Trimming to
		// 512 keeps the newest, so a.jpg and f1..f511 go and f512..f1023 stay.
		for (int i = 1; i < 1024; i++) {
			File f = new File(dir, "f" + i);
			f.createNewFile();
			f.setLastModified(2000000L + i * 1000L);
		}
		a.setLastModified(1000L);
		cache.trimFiles();
		assertEquals(512, dir.listFiles().length);
		assertFalse(a.exists());
		assertTrue(new File(dir, "f1023").exists());
		assertFalse(new File(dir, "f511").exists());

		cache.clear();
		assertEquals(0, dir.listFiles().length);
	}

	@Test
	public void bitmapCacheReadsMemoryFirstThenTheFileWithAFormatBySize() throws Exception {
		File dir = folder.newFolder("pics");
		File small = image(dir, "small.png", 64, false);
		File large = image(dir, "large.png", 400, true);
		BitmapCache cache = new BitmapCache(new FileCache(dir.getPath()));
		Bitmap first = cache.getBitmap("http://host/small.png");
		assertEquals(64, first.getWidth());
		// With the file deleted, the same Bitmap instance can only have come from memory.
		assertTrue(small.delete());
		assertSame(first, cache.getBitmap("http://host/small.png"));

		assertEquals(Bitmap.Config.ARGB_8888, first.getConfig());
		// The noisy 400-pixel image is over 300 KiB on disk and is expected as ARGB_4444, while
		// the small one stays ARGB_8888.
		assertTrue(large.length() > 300 * 1024);
		assertEquals(Bitmap.Config.ARGB_4444, cache.getBitmap("http://host/large.png").getConfig());
		assertNull(cache.getBitmap("http://host/missing.png"));
	}

	@Test
	public void objectCacheSavesLoadsDeletesOnNullAndClears() throws Exception {
		ObjectCache cache = new ObjectCache(folder.newFolder("obj").getPath() + File.separator);
		ArrayList<String> list = new ArrayList<String>();
		list.add("x");
		cache.save("k", list);
		assertEquals(list, cache.load("k"));
		// Saving null is expected to delete the entry.
		cache.save("k", null);
		assertNull(cache.load("k"));
		cache.save("k", list);
		cache.save("j", "y");
		cache.clear();
		assertNull(cache.load("k"));
		assertNull(cache.load("j"));
	}
}
