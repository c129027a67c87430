/*
 * Measures and empties the app's internal and external cache directories, walking each tree
 * recursively. A null directory, such as an unavailable external cache, counts as empty.
 */
package utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除（内部和外部缓存目录）
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) {
		// The two trees are summed in bytes before formatting, so the result is one combined
		// figure.
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static void deleteContents(File dir) {
		// Children are emptied before each delete because File.delete fails on a non-empty
		// directory. The two cache roots themselves are kept.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteContents(file);
				file.delete();
			}
		}
	}

	private static long getFolderSize(File dir) {
		long size = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Only file lengths are counted; directory entries add nothing themselves.
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	private static String getFormatSize(double size) {
		double kb = size / 1024;
		// Anything under 1024 bytes, including zero, is reported as "0K".
		if (kb < 1) {
			return "0K";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		int i = 0;
		// Divides while the value reaches 1024, stopping at TB so the index stays inside units.
		// For example, 3145728 bytes is 3072 KB, which divides once to 3 with MB.
		while (kb >= 1024 && i < units.length - 1) {
			kb /= 1024;
			i++;
		}
		// Rounds half-up to two places, so the result reads "3.00MB".
		return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
	}
}
