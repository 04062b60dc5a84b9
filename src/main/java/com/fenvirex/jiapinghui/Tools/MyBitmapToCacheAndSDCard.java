/*
 * Provides one shared Volley image cache that keeps bitmaps in a memory LRU and also writes them
 * as PNG files under xuanchuanbao/volleyCache on external storage. A lookup checks memory first,
 * then the file named by the MD5 of the URL, and copies a file hit back into memory.
 */
package com.fenvirex.jiapinghui.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Volley 的图片缓存：先查内存，再查外部存储上的文件
 */
public class MyBitmapToCacheAndSDCard {
	private static ImageLoader.ImageCache imageCache;

	public static synchronized ImageLoader.ImageCache getImageCache(Context context) {
		if (imageCache == null) {
			final File dir = new File(Environment.getExternalStorageDirectory(),
					"xuanchuanbao/volleyCache");
			// The limit is counted in bytes through sizeOf, so it holds 4 MiB of pixel data. A 300
			// by 300 ARGB_8888 bitmap takes 360,000 bytes, so about 11 of them fit.
			final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
					4 * 1024 * 1024) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
			imageCache = new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					Bitmap bitmap = memory.get(url);
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeFile(new File(dir, MD5.MyMD5(url)).getPath());
						if (bitmap != null) {
							memory.put(url, bitmap);
						}
					}
					return bitmap;
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					memory.put(url, bitmap);
					dir.mkdirs();
					try {
						FileOutputStream out = new FileOutputStream(new File(dir,
								MD5.MyMD5(url)));
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
		}
		return imageCache;
	}
}
