/*
 * Reads whole files from external storage and writes byte arrays to it, doing nothing when storage
 * is not mounted. Reading takes any path and buffers the whole file in memory. Writing always
 * targets the static imgPath directory, creating it if needed, and skips names that already exist
 * as files. I/O errors are printed and swallowed, so callers see only a null result or no file.
 */
package utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdCardHelper {

	private boolean isExternalMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * @return absolute path of the external storage, or "" if not mounted
	 */
	public String getRootPath() {
		return isExternalMounted() ? Environment.getExternalStorageDirectory()
				.getAbsolutePath() : "";
	}

	/**
	 * @param file
	 *            like:....../data.bin
	 * @return file contents, or null if unavailable
	 */
	public byte[] readDataFromSdCard(String file) {
		byte[] data = null;
		if (isExternalMounted()) {
			File readFile = new File(file);
			if (readFile.exists() && readFile.isFile()) {
				FileInputStream fis = null;
				ByteArrayOutputStream baos = null;
				try {
					fis = new FileInputStream(readFile);
					baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					// Copies in 1 KB chunks until read returns -1; for example, a 2500-byte file
					// takes reads of 1024, 1024 and 452 bytes.
					while ((len = fis.read(buffer)) != -1) {
						baos.write(buffer, 0, len);
					}
					data = baos.toByteArray();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (baos != null) {
						try {
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}
		return data;
	}

	/**
	 * Resolved once when the class loads, without the mount check used by the methods, and ends in
	 * a slash.
	 */
	public static String imgPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/seller/images/";

	/**
	 * write binary data into a file under imgPath
	 *
	 * @param data
	 *            writed binary data
	 * @param filename
	 *            target file name
	 */
	public void writeDataToSdCard(byte[] data, String filename) {
		if (isExternalMounted()) {
			File dir = new File(imgPath);
			if (!dir.exists()) {
				dir.mkdirs();// 创建该文件夹
			}
			File file = new File(dir + File.separator + filename);
			// An existing regular file is never overwritten: the write runs only when the name is
			// unused or names a directory, and for a directory opening the stream fails and is
			// only logged.
			if (!file.exists() || file.isDirectory()) {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					fos.write(data);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
							System.out.println("write success");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
